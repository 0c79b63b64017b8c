package stub;

/** Stand-in for the school's server: the paths of one area of the app. */
class LoginApi {
    static void register() {
    }
}

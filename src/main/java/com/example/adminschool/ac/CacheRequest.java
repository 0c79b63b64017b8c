/*
 * Declares an empty class in the ac package with no members.
 */
package com.example.adminschool.ac;

public class CacheRequest {
}

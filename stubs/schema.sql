-- Stand-in for the school's server: the MariaDB schema that its paths work on,
-- with the rows a fresh school needs to start. Loaded by stubs/start.sh into a new database.
-- Each area of the app has its own section below; tables that several areas read are in "Core".

-- ===== Core (shared tables) =====
CREATE TABLE organisation (id INT AUTO_INCREMENT PRIMARY KEY, org_name VARCHAR(150), org_address VARCHAR(255),
  org_contact_no VARCHAR(50), org_email VARCHAR(100), org_regd_no VARCHAR(50), org_estd VARCHAR(20), org_logo VARCHAR(255));
CREATE TABLE app_setting (id INT AUTO_INCREMENT PRIMARY KEY, setting_name VARCHAR(100), value_txt VARCHAR(255));
CREATE TABLE acad_year (id INT AUTO_INCREMENT PRIMARY KEY, acad_year VARCHAR(10), is_current TINYINT(1) DEFAULT 0);
CREATE TABLE levels (id INT AUTO_INCREMENT PRIMARY KEY, level_name VARCHAR(50));
CREATE TABLE marksheet_type (id INT AUTO_INCREMENT PRIMARY KEY, marksheet_type VARCHAR(50));
CREATE TABLE class (id INT AUTO_INCREMENT PRIMARY KEY, class_name VARCHAR(50), level_id INT, marksheet_type_id INT,
  use_semester_system TINYINT(1) DEFAULT 0, maintain_faculty TINYINT(1) DEFAULT 0, orgId INT DEFAULT 1);
CREATE TABLE designation (id INT AUTO_INCREMENT PRIMARY KEY, designation VARCHAR(100), status TINYINT(1) DEFAULT 1);
CREATE TABLE exam (id INT AUTO_INCREMENT PRIMARY KEY, exam_name VARCHAR(100));
CREATE TABLE subject (id INT AUTO_INCREMENT PRIMARY KEY, code VARCHAR(20), subject_name VARCHAR(100), short_name VARCHAR(30),
  is_primary TINYINT(1) DEFAULT 1);
CREATE TABLE exam_schedule (id INT AUTO_INCREMENT PRIMARY KEY, acad_year VARCHAR(10), class_id INT, exam_id INT, subject_id INT,
  exam_date_bs VARCHAR(10), exam_date_ad VARCHAR(10), credit_hour DECIMAL(5,2) DEFAULT 0, full_mark DECIMAL(6,2) DEFAULT 0,
  pass_mark DECIMAL(6,2) DEFAULT 0, faculty_id INT DEFAULT 0, school_days INT DEFAULT 0);
CREATE TABLE remarks (id INT AUTO_INCREMENT PRIMARY KEY, remarks VARCHAR(255), status TINYINT(1) DEFAULT 1);
CREATE TABLE state (id INT AUTO_INCREMENT PRIMARY KEY, state_name VARCHAR(50));
-- adm holds the students and also the ledger accounts (fee heads, cash, discount)
CREATE TABLE adm (id INT AUTO_INCREMENT PRIMARY KEY, first_name VARCHAR(100), middle_name VARCHAR(100) DEFAULT '',
  last_name VARCHAR(100) DEFAULT '', alias_name VARCHAR(50) DEFAULT '', regd_number VARCHAR(30) DEFAULT '',
  address_permanent VARCHAR(255) DEFAULT '', dob_bs VARCHAR(10) DEFAULT '', dob_ad DATE, phone_no VARCHAR(20) DEFAULT '',
  email VARCHAR(100) DEFAULT '', student_status_id INT DEFAULT 1, student_category_id INT DEFAULT 1,
  account_type_id INT DEFAULT 1, f_name VARCHAR(100) DEFAULT '', m_name VARCHAR(100) DEFAULT '', g_name VARCHAR(100) DEFAULT '',
  cur_class_id INT, section VARCHAR(10) DEFAULT '', roll_no VARCHAR(10) DEFAULT '', use_hostel TINYINT DEFAULT 0,
  dayboarders TINYINT DEFAULT 0, use_transportation TINYINT DEFAULT 0, bus_id INT DEFAULT 0, bus_stop_id INT DEFAULT 0,
  state_id INT DEFAULT 0, district VARCHAR(50) DEFAULT '', vdc_mpc VARCHAR(100) DEFAULT '', ward_no VARCHAR(10) DEFAULT '',
  photo_url VARCHAR(255) DEFAULT '', gender TINYINT DEFAULT 1, acad_year VARCHAR(10) DEFAULT '');
CREATE TABLE student_acad (id INT AUTO_INCREMENT PRIMARY KEY, adm_id INT, acad_year VARCHAR(10), class_id INT,
  section VARCHAR(10) DEFAULT '', roll_no VARCHAR(10) DEFAULT '', isjoinac CHAR(1) DEFAULT '0');

CREATE TABLE fee_type (id INT AUTO_INCREMENT PRIMARY KEY, fee_type VARCHAR(50));
CREATE TABLE billable (id INT AUTO_INCREMENT PRIMARY KEY, billable VARCHAR(50));
CREATE TABLE fee_head (id INT AUTO_INCREMENT PRIMARY KEY, fee_head VARCHAR(100), alias_name VARCHAR(100) DEFAULT '',
  fee_type_id INT, billable INT DEFAULT 0, is_taxable TINYINT(1) DEFAULT 0);
CREATE TABLE fee_rate (id INT AUTO_INCREMENT PRIMARY KEY, acad_year VARCHAR(10), class_id INT, faculty_id INT DEFAULT 0,
  fee_id INT, rate DECIMAL(12,2));
CREATE TABLE class_wise_subject (id INT AUTO_INCREMENT PRIMARY KEY, acad_year VARCHAR(10), class_id INT, subject_id INT,
  subject_group_id INT DEFAULT 0, faculty_id INT DEFAULT 0, section_id VARCHAR(20) DEFAULT '');
CREATE TABLE final_config (id INT AUTO_INCREMENT PRIMARY KEY, acad_year VARCHAR(10), class_id INT, main_exam_id INT, exam_id INT,
  per DECIMAL(5,2));
CREATE TABLE mark_entry (id INT AUTO_INCREMENT PRIMARY KEY, acad_year VARCHAR(10), class_id INT, exam_id INT, subject_id INT,
  section_id VARCHAR(20) DEFAULT '', faculty_id INT DEFAULT 0, adm_id INT, roll_no VARCHAR(10) DEFAULT '', obt_mark DECIMAL(6,2));
CREATE TABLE staff (id INT AUTO_INCREMENT PRIMARY KEY, staff_name VARCHAR(100), address VARCHAR(255) DEFAULT '',
  mobile_no VARCHAR(20) DEFAULT '', email VARCHAR(100) DEFAULT '', designation_id INT, status TINYINT(1) DEFAULT 1,
  image_path VARCHAR(255) DEFAULT '');

INSERT INTO organisation (org_name, org_address, org_contact_no, org_email, org_regd_no, org_estd)
  VALUES ('Sunrise Secondary School', 'Kathmandu', '01-4000000', 'office@sunrise.edu.np', '1234', '2050');
INSERT INTO acad_year (acad_year, is_current) VALUES ('2081', 1);
INSERT INTO app_setting (setting_name, value_txt) VALUES ('admit_card_header_fontsize', '20'), ('print_logo', '1');
INSERT INTO levels (level_name) VALUES ('Primary'), ('Lower Secondary'), ('Secondary');
INSERT INTO marksheet_type (marksheet_type) VALUES ('Percentage'), ('GPA');
INSERT INTO state (state_name) VALUES ('Koshi'), ('Madhesh'), ('Bagmati'), ('Gandaki'), ('Lumbini'), ('Karnali'), ('Sudurpashchim');

-- ===== Admin setup =====
-- the fee types and billable options a fresh school picks from (fee head list shows billable 1 as "Yes", other ids as "No")
INSERT INTO fee_type (fee_type) VALUES ('Monthly'), ('Annual'), ('One Time');
INSERT INTO billable (billable) VALUES ('Yes'), ('No');

-- ===== Examination setup =====
CREATE TABLE subject_group (id INT AUTO_INCREMENT PRIMARY KEY, acad_year VARCHAR(10), class_id INT, subject_group VARCHAR(100));
CREATE TABLE th_pr_setup (id INT AUTO_INCREMENT PRIMARY KEY, acad_year VARCHAR(10), class_id INT, faculty_id INT DEFAULT 0,
  sub_th_id INT, sub_pr_id INT, th_per DECIMAL(5,2), pr_per DECIMAL(5,2));

-- ===== Result processing =====
CREATE TABLE exam_attendence (id INT AUTO_INCREMENT PRIMARY KEY, acad_year VARCHAR(10), class_id INT, exam_id INT,
  section VARCHAR(20) DEFAULT '', adm_id INT, attendence INT DEFAULT 0);
CREATE TABLE exam_remarks (id INT AUTO_INCREMENT PRIMARY KEY, acad_year VARCHAR(10), class_id INT, exam_id INT,
  section_id VARCHAR(20) DEFAULT '', adm_id INT, remarks VARCHAR(255) DEFAULT '', comment_id VARCHAR(20) DEFAULT '');
-- one row per student and exam, written by processresult(multi).php; the app ranks the passed ones
CREATE TABLE result_process (id INT AUTO_INCREMENT PRIMARY KEY, acad_year VARCHAR(10), exam_id INT, class_id INT,
  section_id VARCHAR(20) DEFAULT '', faculty_id INT DEFAULT 0, adm_id INT, roll_no VARCHAR(10) DEFAULT '',
  full_total DECIMAL(8,2) DEFAULT 0, total DECIMAL(8,2) DEFAULT 0, per DECIMAL(5,2) DEFAULT 0, gpa DECIMAL(4,2) DEFAULT 0,
  grade VARCHAR(3) DEFAULT '', result TINYINT(1) DEFAULT 0, ranked INT DEFAULT 0);
-- the subjects of a processed result (obt_mark -1 absent, -2 exempt)
CREATE TABLE result_process_subject (id INT AUTO_INCREMENT PRIMARY KEY, result_process_id INT, subject_id INT,
  full_mark DECIMAL(6,2), pass_mark DECIMAL(6,2), obt_mark DECIMAL(6,2), grade VARCHAR(3), grade_point DECIMAL(3,2));

-- ===== Admit cards and certificates =====
CREATE TABLE admit_card (id INT AUTO_INCREMENT PRIMARY KEY, acad_year VARCHAR(10), class_id INT, exam_id INT, faculty_id INT DEFAULT 0,
  start_date_bs VARCHAR(10), start_time VARCHAR(20), symbol_no_start_from VARCHAR(20));
CREATE TABLE exam_board (id INT AUTO_INCREMENT PRIMARY KEY, exam_board VARCHAR(100));
-- certificate_of 1, 2, 3 chooses the certificate's wording; sex 1 male, 0 female
CREATE TABLE certificate (id INT AUTO_INCREMENT PRIMARY KEY, acad_year VARCHAR(10), registration_no VARCHAR(30),
  symbol_no VARCHAR(30), student_name VARCHAR(150), session_from VARCHAR(10), session_to VARCHAR(10), gpa VARCHAR(10),
  dob_bs VARCHAR(10), issue_date_bs VARCHAR(10), exam_name VARCHAR(100), exam_board VARCHAR(100), class_name VARCHAR(50),
  father_name VARCHAR(100), state_no VARCHAR(10), district VARCHAR(100), vdc_mpc VARCHAR(100), ward_no VARCHAR(10),
  certificate_of TINYINT, sex TINYINT, adm_id INT);
INSERT INTO exam_board (exam_board) VALUES ('National Examinations Board'), ('Office of the Controller of Examinations');

-- ===== Billing =====
CREATE TABLE mahina (id INT AUTO_INCREMENT PRIMARY KEY, mahina VARCHAR(30));
CREATE TABLE bill_type (id INT PRIMARY KEY, bill_type VARCHAR(50));
-- a claim bill (type 1) covers the months named in billing_month, month_id is the last of them;
-- a receipt (type 2) names the claim bill it settles in reference_no
CREATE TABLE bill (id INT AUTO_INCREMENT PRIMARY KEY, bill_no VARCHAR(20), bill_type_id INT, acad_year VARCHAR(10),
  month_id INT, class_id INT, adm_id INT, bill_date_bs VARCHAR(10), bill_date_ad DATETIME, status TINYINT DEFAULT 1,
  reference_no INT, amount DECIMAL(12,2), amount_in_word VARCHAR(255) DEFAULT '', billing_month VARCHAR(255) DEFAULT '');
-- the ledger lines of a bill; ac_no is the adm row of the account (the student, a fee head, cash 55, discount 58)
CREATE TABLE bill_detail (id INT AUTO_INCREMENT PRIMARY KEY, bill_id INT, acad_year VARCHAR(10), month_id INT, class_id INT,
  adm_id INT, ac_no INT, ac_desc VARCHAR(255), alias_name VARCHAR(50) DEFAULT '', debit DECIMAL(12,2) DEFAULT 0,
  credit DECIMAL(12,2) DEFAULT 0, narration VARCHAR(500) DEFAULT '', bill_date_bs VARCHAR(10), bill_date_ad DATETIME,
  status TINYINT DEFAULT 1);
-- a student's discount on a fee head, per month of a monthly fee
CREATE TABLE discount (id INT AUTO_INCREMENT PRIMARY KEY, acad_year VARCHAR(10), adm_id INT, fee_id INT, amount DECIMAL(12,2));
-- students whose bills are paid from another student's account (accountno)
CREATE TABLE joinac (id INT AUTO_INCREMENT PRIMARY KEY, accountno INT, adm_id INT, acad_year VARCHAR(10));

INSERT INTO mahina (mahina) VALUES ('Baisakh'), ('Jestha'), ('Asar'), ('Shrawan'), ('Bhadra'), ('Asoj'), ('Kartik'),
  ('Mangsir'), ('Poush'), ('Magh'), ('Falgun'), ('Chaitra');
INSERT INTO bill_type (id, bill_type) VALUES (1, 'Claim Bill'), (2, 'Receipt');
-- the ledger accounts the app looks up: cash by the 'Cash Account' setting (CashReceiptActivity: id 55),
-- discount by name (IndBilPrintActivity, CashReceiptActivity: id 58)
INSERT INTO adm (id, first_name, alias_name) VALUES (55, 'Cash In Hand', 'CIH'), (58, 'Discount On Cash Receipt', 'DOCR');
INSERT INTO app_setting (setting_name, value_txt) VALUES ('Cash Account', 'CIH'), ('receipt_print_side', 'single');

-- ===== Students, admission, accounts =====
CREATE TABLE student_status (id INT AUTO_INCREMENT PRIMARY KEY, status VARCHAR(50));
CREATE TABLE student_category (id INT AUTO_INCREMENT PRIMARY KEY, category_name VARCHAR(50));
-- the students' e-school logins (the QR code holds "<adm_id>/<password>")
CREATE TABLE eschool_account (adm_id INT PRIMARY KEY, password VARCHAR(100));
INSERT INTO student_status (status) VALUES ('Active'), ('Passive');
INSERT INTO student_category (category_name) VALUES ('General'), ('Scholarship');

-- ===== Staff, notices, homework, transport =====
CREATE TABLE bus (id INT AUTO_INCREMENT PRIMARY KEY, bus_name VARCHAR(100));
CREATE TABLE bus_stop (id INT AUTO_INCREMENT PRIMARY KEY, bus_id INT, stop_name VARCHAR(100), rate DECIMAL(10,2) DEFAULT 0);
-- the audiences a notice is addressed to
CREATE TABLE notice_to (id INT AUTO_INCREMENT PRIMARY KEY, notice_to VARCHAR(50));
CREATE TABLE notice (id INT AUTO_INCREMENT PRIMARY KEY, acad_year VARCHAR(10), notice_no VARCHAR(20) DEFAULT '', notice_to INT,
  subject VARCHAR(255) DEFAULT '', description TEXT, notice_date_bs VARCHAR(10) DEFAULT '', status TINYINT(1) DEFAULT 1);
CREATE TABLE homework (id INT AUTO_INCREMENT PRIMARY KEY, acad_year VARCHAR(10), date_bs VARCHAR(10), date_ad DATE, class_id INT,
  section VARCHAR(10) DEFAULT '', subject_id INT, teacher_id INT, chapter_name VARCHAR(255) DEFAULT '',
  sub_title_name VARCHAR(255) DEFAULT '', question TEXT, image_path VARCHAR(255) DEFAULT '', status TINYINT(1) DEFAULT 1);
INSERT INTO notice_to (notice_to) VALUES ('All'), ('Students'), ('Parents'), ('Teachers');

-- ===== Login =====
CREATE TABLE user (id INT AUTO_INCREMENT PRIMARY KEY, user_name VARCHAR(50) UNIQUE, password_hash CHAR(64),
  role_id INT, role VARCHAR(50), image_path VARCHAR(255) DEFAULT '', org_id INT);
-- the fresh school's one login: admin / admin123
INSERT INTO user (user_name, password_hash, role_id, role, image_path, org_id)
  VALUES ('admin', SHA2('admin123', 256), 1, 'Administrator', 'resources/images/users/admin.png', 1);

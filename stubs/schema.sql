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

-- ===== Examination setup =====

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

-- ===== Billing =====

-- ===== Students, admission, accounts =====

-- ===== Staff, notices, homework, transport =====

-- ===== Login =====

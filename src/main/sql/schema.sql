-- Schema of obs_app, the tables and columns the app's SQL and data sets use.
-- serial_number(name, serial_no): the counters the gateway hands out (AppConfig.getSerialNumber).
-- m_manual_list.manual_list_text is a BLOB of TIS-620 bytes, which the app decodes itself.
-- department: a view of m_department for the query in ManualDtails.
SET NAMES utf8mb4;
ALTER DATABASE CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;

CREATE TABLE serial_number (name VARCHAR(100) PRIMARY KEY, serial_no BIGINT NOT NULL);
CREATE TABLE sys_var (sys_name VARCHAR(100) PRIMARY KEY, sys_value TEXT);

CREATE TABLE m_sys_config (sys_config_localcode VARCHAR(10) PRIMARY KEY, sys_config_local_fullname VARCHAR(200),
  sys_config_local_logo LONGBLOB);
CREATE TABLE m_localcode (localcode VARCHAR(10) PRIMARY KEY, localtype VARCHAR(100), chwpart CHAR(2), amppart CHAR(2),
  tmbpart CHAR(2));
CREATE TABLE thaiaddress (chwpart CHAR(2), amppart CHAR(2), tmbpart CHAR(2), name VARCHAR(200), full_name VARCHAR(300),
  PRIMARY KEY (chwpart, amppart, tmbpart));
CREATE TABLE prename (prename_id INT PRIMARY KEY, prename_name VARCHAR(50));

CREATE TABLE m_register (register_id INT PRIMARY KEY, prename_id INT, first_name VARCHAR(100), last_name VARCHAR(100),
  birth_date DATE, sex_id INT, cid VARCHAR(13), phone_no VARCHAR(20), email VARCHAR(200), pass VARCHAR(255),
  token_id VARCHAR(255), localcode VARCHAR(10));
CREATE TABLE m_userlogin (m_login_id INT PRIMARY KEY, register_id INT, username VARCHAR(100), userpass VARCHAR(255),
  userpassmd5 CHAR(32), type_login INT, localcode VARCHAR(10), m_key VARCHAR(255));

CREATE TABLE m_complain_status (complain_status_id INT PRIMARY KEY, complain_status_name VARCHAR(100),
  complain_status_type VARCHAR(20));
CREATE TABLE m_complain_type (complain_type_id INT PRIMARY KEY, complain_type_name VARCHAR(200));
CREATE TABLE m_complain_group_list (complain_group_list_id INT PRIMARY KEY, complain_type_id INT, employee_id INT);
CREATE TABLE m_complain_register (complain_register_id INT PRIMARY KEY, complain_type_id INT, complain_register_text TEXT,
  complain_register_image LONGBLOB, complain_register_date DATE, complain_register_time TIME,
  complain_register_lat VARCHAR(30), complain_register_long VARCHAR(30), complain_status_id INT,
  complain_register_status CHAR(1) DEFAULT 'Y', m_login_id INT, register_id INT, localcode VARCHAR(10));
CREATE TABLE m_complain_assign (complain_assign_id INT PRIMARY KEY, complain_register_id INT, register_id INT);
CREATE TABLE m_complain_follow (complain_follow_id INT PRIMARY KEY, complain_register_id INT, complain_follow_text TEXT,
  complain_follow_date DATE, complain_follow_time TIME, complain_status_id INT, complain_follow_taker VARCHAR(200),
  complain_follow_type CHAR(1), m_login_id INT, register_id INT, localcode VARCHAR(10));
CREATE TABLE m_complain_follow_image (follow_image_id INT PRIMARY KEY, complain_follow_id INT, follow_image LONGBLOB);
CREATE TABLE m_comment (comment_id INT PRIMARY KEY, complain_follow_id INT, comment_text TEXT, comment_date DATE,
  comment_time TIME, m_login_id INT, type_login INT, register_id INT, localcode VARCHAR(10));
CREATE TABLE m_complain_localcode_image (localcode VARCHAR(10) PRIMARY KEY, complain_localcode_image LONGBLOB,
  complain_localcode_image1 LONGBLOB, complain_localcode_image2 LONGBLOB, complain_localcode_image3 LONGBLOB);

CREATE TABLE m_news_list (news_list_id INT PRIMARY KEY, news_list_header VARCHAR(500), news_list_text TEXT,
  news_list_image LONGBLOB, news_list_date DATE, news_list_time TIME, news_list_end_date DATE,
  news_list_indept CHAR(1), news_list_used_OBS CHAR(1), news_list_first CHAR(1), localcode VARCHAR(10));
CREATE TABLE m_news_image (news_image_id INT PRIMARY KEY, news_list_id INT, news_image LONGBLOB);
CREATE TABLE m_department (department_id INT PRIMARY KEY, department_name VARCHAR(200), localcode VARCHAR(10));
CREATE VIEW department AS SELECT department_id, department_name, localcode FROM m_department;
CREATE TABLE m_manual_list (manual_list_id INT PRIMARY KEY, department_id INT, manual_list_header VARCHAR(500),
  manual_list_text MEDIUMBLOB, manual_list_date DATE, manual_list_time TIME, localcode VARCHAR(10));
CREATE TABLE m_manual_image (manual_image_id INT PRIMARY KEY, manual_list_id INT, manaul_image LONGBLOB);

CREATE TABLE m_emergency_register (emergency_register_id INT PRIMARY KEY, register_id INT,
  emergency_register_active CHAR(1), detail TEXT, tel VARCHAR(20), addpart VARCHAR(50), moo VARCHAR(10),
  soi VARCHAR(100), road VARCHAR(100), chwpart CHAR(2), amppart CHAR(2), tmbpart CHAR(2), latitude VARCHAR(30),
  longtitude VARCHAR(30));
CREATE TABLE m_emergency_linenotify (localcode VARCHAR(10) PRIMARY KEY, line_token VARCHAR(255));
CREATE TABLE m_emergency_car (emergency_car_id INT PRIMARY KEY, emergency_register_id INT, register_id INT,
  localcode VARCHAR(10), latitude VARCHAR(30), longitude VARCHAR(30), emergency_car_date DATE, emergency_car_time TIME,
  emergency_car_status CHAR(1), lastupdate DATETIME);

CREATE TABLE deposit_home_status (deposit_home_status_id INT PRIMARY KEY, deposit_home_status_name VARCHAR(100));
CREATE TABLE deposit_home_register (deposit_home_register_id INT PRIMARY KEY, register_id INT, addpart VARCHAR(50),
  moo VARCHAR(10), date_begin DATE, date_end DATE, deposit_home_status_id INT, deposit_home_register_date DATE,
  deposit_home_register_time TIME, localcode VARCHAR(10));
CREATE TABLE deposit_home_image (deposit_home_image_id INT PRIMARY KEY, deposit_home_register_id INT, image_blob LONGBLOB);
CREATE TABLE deposit_home_perform (deposit_home_perform_id INT PRIMARY KEY, deposit_home_register_id INT,
  deposit_home_perform_date DATE, deposit_home_status_id INT, officer_id INT, deposit_home_perform_note TEXT);
CREATE TABLE deposit_home_perform_image (deposit_home_perform_image_id INT PRIMARY KEY, deposit_home_perform_id INT,
  image_blob LONGBLOB);

CREATE TABLE police_checkpoint (police_checkpoint_id INT PRIMARY KEY, name VARCHAR(200), register_id INT);
CREATE TABLE police_duty (police_duty_id INT PRIMARY KEY, police_duty_name VARCHAR(100));
CREATE TABLE police_red_box (police_red_box_id INT PRIMARY KEY, police_checkpoint_id INT, officer_id INT,
  partner_officer INT, police_duty_id INT, police_red_box_date DATETIME, police_red_box_cause TEXT,
  police_red_box_detail TEXT, police_red_box_let VARCHAR(30), police_red_box_long VARCHAR(30),
  police_check_read CHAR(1) DEFAULT 'N');
CREATE TABLE police_red_box_image (police_red_box_image_id INT PRIMARY KEY, police_red_box_id INT,
  police_red_box_image_blob LONGBLOB);

CREATE TABLE animal_type (animal_type_id INT PRIMARY KEY, animal_type_name VARCHAR(100));
CREATE TABLE animal_status (animal_status_id INT PRIMARY KEY, animal_status_name VARCHAR(100));
CREATE TABLE animal_disease (animal_disease_id INT PRIMARY KEY, animal_disease_name VARCHAR(100));
CREATE TABLE animal_breed (animal_breed_id INT PRIMARY KEY, animal_type_id INT, animal_breed_name VARCHAR(100));
CREATE TABLE animal_vaccine (animal_vaccine_id INT PRIMARY KEY, animal_type_id INT, animal_vaccine_name VARCHAR(100));
CREATE TABLE animal_place (animal_place_id INT PRIMARY KEY, animal_place_name VARCHAR(200), animal_place_list_id INT,
  animal_place_addpart VARCHAR(50), animal_place_moo INT, animal_place_soi VARCHAR(100), animal_place_road VARCHAR(100),
  chwpart CHAR(2), amppart CHAR(2), tmbpart CHAR(2), animal_place_lat VARCHAR(30), animal_place_long VARCHAR(30),
  officer_id INT, localcode VARCHAR(10), lastupdate DATETIME);
CREATE TABLE animal_register (animal_register_id INT PRIMARY KEY, animal_register_name VARCHAR(200), register_id INT,
  staff_id INT, animal_place_id INT, animal_type_id INT, animal_breed_id INT, animal_status_id INT,
  animal_disease_id INT, animal_sex_id INT, animal_register_barrenness CHAR(1), animal_color VARCHAR(100),
  birthday DATE, animal_register_note TEXT, animal_register_date DATETIME, lastupdate DATETIME);
CREATE TABLE animal_image (animal_image_id INT PRIMARY KEY, animal_register_id INT, animal_image_blob LONGBLOB,
  animal_image_thumb LONGBLOB, animal_image_date DATETIME);
CREATE TABLE animal_vaccine_history (animal_vaccine_history_id INT PRIMARY KEY, animal_register_id INT,
  animal_vaccine_id INT, animal_vaccine_history_date DATE, animal_vaccine_history_year INT,
  animal_vaccine_history_place VARCHAR(200), lastupdate DATETIME);

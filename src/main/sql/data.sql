-- Reference rows of obs_app that the app's code names or needs to offer a choice; no accounts, no demo data.
SET NAMES utf8mb4;
INSERT INTO sys_var (sys_name, sys_value) VALUES ('token_server', '');
INSERT INTO serial_number (name, serial_no) VALUES ('register_id', 0), ('m_login_id', 0), ('complain_register_id', 0),
  ('complain_follow_id', 0), ('follow_image_id', 0), ('comment_id', 0), ('emergency_car_id', 0),
  ('deposit_home_perform_image_id', 0), ('animal_place_id', 0), ('animal_register_id', 0), ('animal_image_id', 0),
  ('animal_vaccine_history_id', 0);
INSERT INTO m_sys_config (sys_config_localcode, sys_config_local_fullname) VALUES ('1', 'หน่วยงานท้องถิ่น');
INSERT INTO m_complain_status (complain_status_id, complain_status_name, complain_status_type) VALUES
  (1, 'รอรับเรื่อง', 'COMPLAIN'), (2, 'กำลังดำเนินการ', 'COMPLAIN'), (3, 'ดำเนินการแล้ว', 'COMPLAIN'),
  (4, 'ปฏิเสธคำร้อง', 'COMPLAIN'), (5, 'รับเรื่อง', 'FOLLOW'), (6, 'อยู่ระหว่างดำเนินการ', 'FOLLOW'),
  (7, 'ดำเนินการเสร็จสิ้น', 'FOLLOW'), (8, 'ตอบกลับ', 'COMMENT');
INSERT INTO m_complain_type (complain_type_id, complain_type_name) VALUES
  (1, 'ถนนและทางเท้า'), (2, 'ไฟฟ้าส่องสว่าง'), (3, 'น้ำประปา'), (4, 'ขยะและความสะอาด'), (5, 'อื่น ๆ');
INSERT INTO deposit_home_status (deposit_home_status_id, deposit_home_status_name) VALUES
  (1, 'รอรับเรื่อง'), (2, 'รับคำร้อง'), (3, 'ตรวจสอบบ้าน'), (4, 'คืนบ้าน'), (5, 'ปฏิเสธ');
INSERT INTO animal_type (animal_type_id, animal_type_name) VALUES (1, 'สุนัข'), (2, 'แมว');
INSERT INTO animal_status (animal_status_id, animal_status_name) VALUES (1, 'มีชีวิต'), (2, 'เสียชีวิต');
INSERT INTO animal_disease (animal_disease_id, animal_disease_name) VALUES (1, 'ไม่มีโรคประจำตัว');
INSERT INTO animal_breed (animal_breed_id, animal_type_id, animal_breed_name) VALUES (1, 1, 'พันธุ์ไทย'), (2, 2, 'วิเชียรมาศ');
INSERT INTO animal_vaccine (animal_vaccine_id, animal_type_id, animal_vaccine_name) VALUES
  (1, 1, 'พิษสุนัขบ้า'), (2, 2, 'พิษสุนัขบ้า');

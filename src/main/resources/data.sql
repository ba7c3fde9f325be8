-- 种子数据：每次启动执行，可重复执行。登录服务不在本服务内，用户、角色及用户角色关系在此给出。
MERGE INTO PARTY_USER (ID_, ACCOUNT_, NAME_, IS_SUPER_) KEY (ID_) VALUES ('1', 'admin', '超级管理员', 'Y');
MERGE INTO PARTY_USER (ID_, ACCOUNT_, NAME_, IS_SUPER_) KEY (ID_) VALUES ('2', 'user', '普通用户', 'N');
MERGE INTO PARTY_ROLE (ID_, NAME_, ROLE_ALIAS_) KEY (ID_) VALUES ('r1', '普通角色', 'normalRole');
MERGE INTO PARTY_USER_ROLE (USER_ID_, ROLE_ID_) KEY (USER_ID_, ROLE_ID_) VALUES ('2', 'r1');

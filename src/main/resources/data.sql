-- 种子数据：每次启动执行，可重复执行。登录服务不在本服务内，用户、角色及用户角色关系在此给出。
MERGE INTO PARTY_USER (ID_, ACCOUNT_, NAME_, IS_SUPER_) KEY (ID_) VALUES ('1', 'admin', '超级管理员', 'Y');
MERGE INTO PARTY_USER (ID_, ACCOUNT_, NAME_, IS_SUPER_) KEY (ID_) VALUES ('2', 'user', '普通用户', 'N');
MERGE INTO PARTY_ROLE (ID_, NAME_, ROLE_ALIAS_) KEY (ID_) VALUES ('r1', '普通角色', 'normalRole');
MERGE INTO PARTY_USER_ROLE (USER_ID_, ROLE_ID_) KEY (USER_ID_, ROLE_ID_) VALUES ('2', 'r1');
-- 接口授权演示数据：匿名接口、接入应用、用户授权，以及注册服务替身中的手机号注册
MERGE INTO AUTH_APP_API (ID_, API_KEY_, API_URI_, SCOPE_, LIMIT_, TEST_LIMIT_) KEY (ID_) VALUES ('api1', 'schemeQuery', '/system/customDataDisplayScheme/query', 'anonymous', 100, 100);
MERGE INTO AUTH_CLIENT (ID_, CLIENT_ID_, SCOPE_) KEY (ID_) VALUES ('c1', 'demoClient', 'api');
MERGE INTO AUTH_API_GRANT (ID_, GRANT_TYPE_, GRANT_KEY_, API_KEY_, API_URL_, LIMIT_, TEST_LIMIT_) KEY (ID_) VALUES ('g1', 'user', 'user', 'scheme', '/system/customDataDisplayScheme/**', 100, 100);
MERGE INTO REG_DATA (ID_, MOBILE_, USER_ID_, ACCOUNT_, NAME_) KEY (ID_) VALUES ('rg1', '13800000000', '2', 'user', '普通用户');
-- 服务树的目录：HTTP 服务及 WebService 服务（解析与加载 WSDL 默认放在 2 之下）
MERGE INTO SERVICE (ID_, PARENT_ID_, KEY_, NAME_) KEY (ID_) VALUES ('1', '0', 'httpServices', 'HTTP服务');
MERGE INTO SERVICE (ID_, PARENT_ID_, KEY_, NAME_) KEY (ID_) VALUES ('2', '0', 'wsdlServices', 'WebService服务');

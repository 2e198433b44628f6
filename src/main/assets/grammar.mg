{
"main": [
	{"name": "contact", "data": ["<call> <Contact>", "<sms> <Contact>"], "regexp": "true"},
	{"name": "app", "data": ["<launch> <Apps>"], "regexp": "true"},
	{"name": "setting", "data": ["<Setting>"]},
	{"name": "confirm", "data": ["<ok>", "<cancel>"]},
	{"name": "custom", "data": ["<Custom>"]},
	{"name": "scene", "data": ["<Scene>"]}
],
"action": [
	{"name": "call", "data": ["打电话给", "呼叫", "拨打"]},
	{"name": "sms", "data": ["发短信给", "发信息给"]},
	{"name": "launch", "data": ["打开", "启动"]},
	{"name": "ok", "data": ["确定", "好的"]},
	{"name": "cancel", "data": ["取消"]}
],
"param": [
	{"name": "call", "action": ["call"], "params": ["MESSAGE", "Contact"], "protocal": "{\"rc\":0,\"text\":\"{0}\",\"service\":\"cn.gardario.call\",\"code\":\"CALL\",\"semantic\":{\"intent\":{\"name\":\"{1}\"}},\"history\":\"cn.gardario.call\"}"},
	{"name": "sms", "action": ["sms"], "params": ["MESSAGE", "Contact"], "protocal": "{\"rc\":0,\"text\":\"{0}\",\"service\":\"cn.gardario.sms\",\"code\":\"SMS_SEND\",\"semantic\":{\"intent\":{\"name\":\"{1}\"}},\"history\":\"cn.gardario.sms\"}"},
	{"name": "launch", "action": ["launch"], "params": ["MESSAGE", "Apps"], "protocal": "{\"rc\":0,\"text\":\"{0}\",\"service\":\"cn.gardario.appmgr\",\"code\":\"APP_LAUNCH\",\"semantic\":{\"intent\":{\"name\":\"{1}\"}},\"history\":\"cn.gardario.appmgr\"}"},
	{"name": "ok", "action": ["ok"], "params": ["MESSAGE"], "protocal": "{\"service\":\"DOMAIN_LOCAL\",\"text\":\"{0}\",\"confirm\":\"ok\"}"},
	{"name": "cancel", "action": ["cancel"], "params": ["MESSAGE"], "protocal": "{\"service\":\"DOMAIN_LOCAL\",\"text\":\"{0}\",\"confirm\":\"cancel\"}"}
]
}

{
"main": [
	{"name": "contact", "data": ["<call> <Contact>", "<sms> <Contact>"], "regexp": "true"},
	{"name": "app", "data": ["<launch> <Apps>"], "regexp": "true"},
	{"name": "setting", "data": ["<Setting>"]},
	{"name": "confirm", "data": ["<ok>", "<cancel>"]},
	{"name": "command", "data": ["<first>", "<second>", "<third>", "<fourth>", "<fifth>"]},
	{"name": "music", "data": ["<random>", "<play> <Song>", "<play> <Singer>"]},
	{"name": "custom", "data": ["<Custom>"]},
	{"name": "scene", "data": ["<Scene>"]}
],
"action": [
	{"name": "call", "data": ["打电话给", "呼叫", "拨打"]},
	{"name": "sms", "data": ["发短信给", "发信息给"]},
	{"name": "launch", "data": ["打开", "启动"]},
	{"name": "ok", "data": ["确定", "好的"]},
	{"name": "cancel", "data": ["取消"]},
	{"name": "first", "data": ["第一个", "第1个"]},
	{"name": "second", "data": ["第二个", "第2个"]},
	{"name": "third", "data": ["第三个", "第3个"]},
	{"name": "fourth", "data": ["第四个", "第4个"]},
	{"name": "fifth", "data": ["第五个", "第5个"]},
	{"name": "random", "data": ["播放音乐"]},
	{"name": "play", "data": ["播放"]}
],
"param": [
	{"name": "call", "action": ["call"], "params": ["MESSAGE", "Contact"], "protocal": "{\"rc\":0,\"text\":\"{0}\",\"service\":\"cn.gardario.call\",\"code\":\"CALL\",\"semantic\":{\"intent\":{\"name\":\"{1}\"}},\"history\":\"cn.gardario.call\"}"},
	{"name": "sms", "action": ["sms"], "params": ["MESSAGE", "Contact"], "protocal": "{\"rc\":0,\"text\":\"{0}\",\"service\":\"cn.gardario.sms\",\"code\":\"SMS_SEND\",\"semantic\":{\"intent\":{\"name\":\"{1}\"}},\"history\":\"cn.gardario.sms\"}"},
	{"name": "launch", "action": ["launch"], "params": ["MESSAGE", "Apps"], "protocal": "{\"rc\":0,\"text\":\"{0}\",\"service\":\"cn.gardario.appmgr\",\"code\":\"APP_LAUNCH\",\"semantic\":{\"intent\":{\"name\":\"{1}\"}},\"history\":\"cn.gardario.appmgr\"}"},
	{"name": "ok", "action": ["ok"], "params": ["MESSAGE"], "protocal": "{\"service\":\"DOMAIN_LOCAL\",\"text\":\"{0}\",\"confirm\":\"ok\"}"},
	{"name": "cancel", "action": ["cancel"], "params": ["MESSAGE"], "protocal": "{\"service\":\"DOMAIN_LOCAL\",\"text\":\"{0}\",\"confirm\":\"cancel\"}"},
	{"name": "first", "action": ["first"], "params": ["MESSAGE"], "protocal": "{\"service\":\"DOMAIN_LOCAL\",\"text\":\"{0}\",\"select\":\"1\"}"},
	{"name": "second", "action": ["second"], "params": ["MESSAGE"], "protocal": "{\"service\":\"DOMAIN_LOCAL\",\"text\":\"{0}\",\"select\":\"2\"}"},
	{"name": "third", "action": ["third"], "params": ["MESSAGE"], "protocal": "{\"service\":\"DOMAIN_LOCAL\",\"text\":\"{0}\",\"select\":\"3\"}"},
	{"name": "fourth", "action": ["fourth"], "params": ["MESSAGE"], "protocal": "{\"service\":\"DOMAIN_LOCAL\",\"text\":\"{0}\",\"select\":\"4\"}"},
	{"name": "fifth", "action": ["fifth"], "params": ["MESSAGE"], "protocal": "{\"service\":\"DOMAIN_LOCAL\",\"text\":\"{0}\",\"select\":\"5\"}"},
	{"name": "random", "action": ["random"], "params": ["MESSAGE"], "protocal": "{\"rc\":0,\"text\":\"{0}\",\"service\":\"cn.gardario.music\",\"code\":\"SEARCH_RANDOM\",\"semantic\":{\"intent\":{}},\"history\":\"cn.gardario.music\"}"},
	{"name": "song", "action": ["play"], "params": ["MESSAGE", "Song"], "protocal": "{\"rc\":0,\"text\":\"{0}\",\"service\":\"cn.gardario.music\",\"code\":\"SEARCH_SONG\",\"semantic\":{\"intent\":{\"song\":\"{1}\"}},\"history\":\"cn.gardario.music\"}"},
	{"name": "singer", "action": ["play"], "params": ["MESSAGE", "Singer"], "protocal": "{\"rc\":0,\"text\":\"{0}\",\"service\":\"cn.gardario.music\",\"code\":\"SEARCH_ARTIST\",\"semantic\":{\"intent\":{\"artist\":\"{1}\"}},\"history\":\"cn.gardario.music\"}"}
]
}

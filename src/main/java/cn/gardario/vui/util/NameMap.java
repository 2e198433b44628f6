/*
 * Holds a fixed list of Chinese surnames in one combined HashMap and two split ones, and answers
 * membership and prefix queries against them. The constructor fills only the combined table
 * through putData. So getInstance, isExist, findPrefixes and getValueInKey work right after
 * construction, while isSingleLastNameExist and isMutipleLastNameExist find nothing until
 * putSingleLastNameData and putMutipleLastNameData have run on the same instance. The Integer keys
 * are only running numbers, so every lookup by surname is a linear scan over the map values.
 * findPrefixes builds on isExist by testing the first one and two characters of a word against the
 * combined table.
 */
package cn.gardario.vui.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NameMap {
	public static final String TAG = "NameMap";
	
	// 根据姓名库建立HashMap
	public HashMap<Integer, String> mNameMap = new HashMap<Integer, String>();
	/**
	 * Split table of one-character surnames under keys 0–441. The constructor never fills it, so
	 * it stays empty until putSingleLastNameData is called on this instance.
	 */
	public HashMap<Integer, String> mSingleLastNameMap = new HashMap<Integer, String>();
	/**
	 * Split table of two-character surnames under keys 0–58, numbered from 0 on its own. It stays
	 * empty until putMutipleLastNameData is called on this instance.
	 */
	public HashMap<Integer, String> mMutipleLastNameMap = new HashMap<Integer, String>();
	
	/**
	 * The constructor is public, so a caller can build separate copies besides the shared instance
	 * from getInstance. Each copy gets its own three maps and its own 501-entry combined table.
	 */
	public NameMap() {
		super();
		// Field initializers have already run at this point, so the maps exist when putData writes
		// into mNameMap. Only the combined table is filled here; the two split tables are left
		// empty.
		putData();
	}
	
	/**
	 * 根据value(字符串)返回 key, 找不到时返回 -1
	 */
	public int getValueInKey(String value) {
		// Returns -1 when the table is missing or empty. The field starts as a new map, so the
		// null check matters only if a caller has replaced the public field.
		if(this.mNameMap == null || mNameMap.size() <= 0) return -1;
		// Every entry may be visited, because the map is keyed by running number rather than by
		// surname; a miss walks all 501 entries.
		Iterator<Map.Entry<Integer, String>> iterator = mNameMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, String> entry = iterator.next();
			int key = entry.getKey();
			String val = entry.getValue();
			// Calls equals on the stored value, so a null argument never matches and yields -1
			// rather than throwing. For example "李" returns 3, and "万俟" returns 408.
			if (val.equals(value)) {
				// Returns at the first hit, so for a surname stored twice the result depends on
				// HashMap iteration order. "阎" sits under both 326 and 459, and either key can
				// come back.
				return key;
			}
		}
		return -1;
	}

	/**
	 * Null until the first getInstance call. After that every call hands out this one object, so
	 * changes a caller makes to its public maps are seen by every other user of the shared
	 * instance.
	 */
	private static NameMap instance = null;

	/**
	 * The shared NameMap.
	 */
	public static synchronized NameMap getInstance() {
		// The method-level lock makes concurrent first calls build only one instance. It does not
		// cover later reads or writes of the public maps.
		if (instance == null) {
			// Built through the constructor, so the shared instance has only mNameMap filled. The
			// split tables stay empty unless some caller fills them on this object.
			instance = new NameMap();
		}
		return instance;
	}

	/**
	 * The surnames of mNameMap that the word starts with, shortest first.
	 */
	public List findPrefixes(String word) {
		// Raw List holding Strings, created new on each call, so a caller may change it without
		// touching any table.
		List prefixes = new ArrayList();
		// Tries lengths 1 and 2 only, matching the longest entries in the tables, and the second
		// bound keeps substring inside a one-character word. An empty word skips the loop and
		// returns an empty list, and a null word throws NullPointerException at length().
		for (int len = 1; len <= 2 && len <= word.length(); len++) {
			// Both lengths are tested independently, so a word can yield two prefixes. "欧阳明" gives
			// ["欧", "欧阳"] because 欧 (key 360) and 欧阳 (key 411) are both stored, "张三" gives only
			// ["张"], and a word whose first character is in no entry gives an empty list.
			if (isExist(word.substring(0, len))) {
				prefixes.add(word.substring(0, len));
			}
		}
		return prefixes;
	}

	/**
	 * 查询是否在姓名中
	 */
	public boolean isExist(String v) {
		// containsValue walks all values, so each call is linear in the table size. A null
		// argument returns false because no stored value is null.
		return mNameMap.containsValue(v);
	}

	/**
	 * 查询复姓库中是否存在该姓
	 */
	public boolean isMutipleLastNameExist(String v){
		// Searches only the 59 two-character entries. It returns false for every input until
		// putMutipleLastNameData has filled the table, and the shared instance from getInstance
		// does not fill it.
		return mMutipleLastNameMap.containsValue(v);
	}
	
	/**
	 * Checks only the one-character split table. Like its two-character counterpart, it finds
	 * nothing until putSingleLastNameData has been called on this instance.
	 */
	public boolean isSingleLastNameExist(String v){
		return mSingleLastNameMap.containsValue(v);
	}
	
	/**
	 * 在字典中放入姓名数据
	 */
	public void putData(){
		// 根据姓名库建立HashMap
		mNameMap.put(0, "赵");
		// Keys 0–407 are one-character surnames. mSingleLastNameMap uses the same numbers for this
		// run; for example, 赵 is 0 and 公 is 407 in both.
		mNameMap.put(1, "钱");
		mNameMap.put(2, "孙");
		mNameMap.put(3, "李");
		mNameMap.put(4, "周");
		mNameMap.put(5, "吴");
		mNameMap.put(6, "郑");
		mNameMap.put(7, "王");
		mNameMap.put(8, "冯");
		mNameMap.put(9, "陈");
		mNameMap.put(10, "楮");
		mNameMap.put(11, "卫");
		mNameMap.put(12, "蒋");
		mNameMap.put(13, "沈");
		mNameMap.put(14, "韩");
		mNameMap.put(15, "杨");
		mNameMap.put(16, "朱");
		mNameMap.put(17, "秦");
		mNameMap.put(18, "尤");
		mNameMap.put(19, "许");
		mNameMap.put(20, "何");
		mNameMap.put(21, "吕");
		mNameMap.put(22, "施");
		mNameMap.put(23, "张");
		mNameMap.put(24, "孔");
		mNameMap.put(25, "曹");
		mNameMap.put(26, "严");
		mNameMap.put(27, "华");
		mNameMap.put(28, "金");
		mNameMap.put(29, "魏");
		mNameMap.put(30, "陶");
		mNameMap.put(31, "姜");
		mNameMap.put(32, "戚");
		mNameMap.put(33, "谢");
		mNameMap.put(34, "邹");
		mNameMap.put(35, "喻");
		mNameMap.put(36, "柏");
		mNameMap.put(37, "水");
		mNameMap.put(38, "窦");
		mNameMap.put(39, "章");
		mNameMap.put(40, "云");
		mNameMap.put(41, "苏");
		mNameMap.put(42, "潘");
		mNameMap.put(43, "葛");
		mNameMap.put(44, "奚");
		mNameMap.put(45, "范");
		mNameMap.put(46, "彭");
		mNameMap.put(47, "郎");
		mNameMap.put(48, "鲁");
		mNameMap.put(49, "韦");
		mNameMap.put(50, "昌");
		mNameMap.put(51, "马");
		mNameMap.put(52, "苗");
		mNameMap.put(53, "凤");
		mNameMap.put(54, "花");
		mNameMap.put(55, "方");
		mNameMap.put(56, "俞");
		mNameMap.put(57, "任");
		mNameMap.put(58, "袁");
		mNameMap.put(59, "柳");
		mNameMap.put(60, "酆");
		mNameMap.put(61, "鲍");
		mNameMap.put(62, "史");
		mNameMap.put(63, "唐");
		mNameMap.put(64, "费");
		mNameMap.put(65, "廉");
		mNameMap.put(66, "岑");
		mNameMap.put(67, "薛");
		mNameMap.put(68, "雷");
		mNameMap.put(69, "贺");
		mNameMap.put(70, "倪");
		mNameMap.put(71, "汤");
		mNameMap.put(72, "滕");
		mNameMap.put(73, "殷");
		mNameMap.put(74, "罗");
		mNameMap.put(75, "毕");
		mNameMap.put(76, "郝");
		mNameMap.put(77, "邬");
		mNameMap.put(78, "安");
		mNameMap.put(79, "常");
		mNameMap.put(80, "乐");
		mNameMap.put(81, "于");
		mNameMap.put(82, "时");
		mNameMap.put(83, "傅");
		mNameMap.put(84, "皮");
		mNameMap.put(85, "卞");
		mNameMap.put(86, "齐");
		mNameMap.put(87, "康");
		mNameMap.put(88, "伍");
		mNameMap.put(89, "余");
		mNameMap.put(90, "元");
		mNameMap.put(91, "卜");
		mNameMap.put(92, "顾");
		mNameMap.put(93, "孟");
		mNameMap.put(94, "平");
		mNameMap.put(95, "黄");
		mNameMap.put(96, "和");
		mNameMap.put(97, "穆");
		mNameMap.put(98, "萧");
		mNameMap.put(99, "尹");
		mNameMap.put(100, "姚");
		mNameMap.put(101, "邵");
		mNameMap.put(102, "湛");
		mNameMap.put(103, "汪");
		mNameMap.put(104, "祁");
		mNameMap.put(105, "毛");
		mNameMap.put(106, "禹");
		mNameMap.put(107, "狄");
		mNameMap.put(108, "米");
		mNameMap.put(109, "贝");
		mNameMap.put(110, "明");
		mNameMap.put(111, "臧");
		mNameMap.put(112, "计");
		mNameMap.put(113, "伏");
		mNameMap.put(114, "成");
		mNameMap.put(115, "戴");
		mNameMap.put(116, "谈");
		mNameMap.put(117, "宋");
		mNameMap.put(118, "茅");
		mNameMap.put(119, "庞");
		mNameMap.put(120, "熊");
		mNameMap.put(121, "纪");
		mNameMap.put(122, "舒");
		mNameMap.put(123, "屈");
		mNameMap.put(124, "项");
		mNameMap.put(125, "祝");
		mNameMap.put(126, "董");
		mNameMap.put(127, "梁");
		mNameMap.put(128, "杜");
		mNameMap.put(129, "阮");
		mNameMap.put(130, "蓝");
		mNameMap.put(131, "闵");
		mNameMap.put(132, "席");
		mNameMap.put(133, "季");
		mNameMap.put(134, "麻");
		mNameMap.put(135, "强");
		mNameMap.put(136, "贾");
		mNameMap.put(137, "路");
		mNameMap.put(138, "娄");
		mNameMap.put(139, "危");
		mNameMap.put(140, "江");
		mNameMap.put(141, "童");
		mNameMap.put(142, "颜");
		mNameMap.put(143, "郭");
		mNameMap.put(144, "梅");
		mNameMap.put(145, "盛");
		mNameMap.put(146, "林");
		mNameMap.put(147, "刁");
		mNameMap.put(148, "锺");
		mNameMap.put(149, "徐");
		mNameMap.put(150, "丘");
		mNameMap.put(151, "骆");
		mNameMap.put(152, "高");
		mNameMap.put(153, "夏");
		mNameMap.put(154, "蔡");
		mNameMap.put(155, "田");
		mNameMap.put(156, "樊");
		mNameMap.put(157, "胡");
		mNameMap.put(158, "凌");
		mNameMap.put(159, "霍");
		mNameMap.put(160, "虞");
		mNameMap.put(161, "万");
		mNameMap.put(162, "支");
		mNameMap.put(163, "柯");
		mNameMap.put(164, "昝");
		mNameMap.put(165, "管");
		mNameMap.put(166, "卢");
		mNameMap.put(167, "莫");
		mNameMap.put(168, "经");
		mNameMap.put(169, "房");
		mNameMap.put(170, "裘");
		mNameMap.put(171, "缪");
		mNameMap.put(172, "干");
		mNameMap.put(173, "解");
		mNameMap.put(174, "应");
		mNameMap.put(175, "宗");
		mNameMap.put(176, "丁");
		mNameMap.put(177, "宣");
		mNameMap.put(178, "贲");
		mNameMap.put(179, "邓");
		mNameMap.put(180, "郁");
		mNameMap.put(181, "单");
		mNameMap.put(182, "杭");
		mNameMap.put(183, "洪");
		mNameMap.put(184, "包");
		mNameMap.put(185, "诸");
		mNameMap.put(186, "左");
		mNameMap.put(187, "石");
		mNameMap.put(188, "崔");
		mNameMap.put(189, "吉");
		mNameMap.put(190, "钮");
		mNameMap.put(191, "龚");
		mNameMap.put(192, "程");
		mNameMap.put(193, "嵇");
		mNameMap.put(194, "邢");
		mNameMap.put(195, "滑");
		mNameMap.put(196, "裴");
		mNameMap.put(197, "陆");
		mNameMap.put(198, "荣");
		mNameMap.put(199, "翁");
		mNameMap.put(200, "荀");
		mNameMap.put(201, "羊");
		mNameMap.put(202, "於");
		mNameMap.put(203, "惠");
		mNameMap.put(204, "甄");
		mNameMap.put(205, "麹");
		mNameMap.put(206, "家");
		mNameMap.put(207, "封");
		mNameMap.put(208, "芮");
		mNameMap.put(209, "羿");
		mNameMap.put(210, "储");
		mNameMap.put(211, "靳");
		mNameMap.put(212, "汲");
		mNameMap.put(213, "邴");
		mNameMap.put(214, "糜");
		mNameMap.put(215, "松");
		mNameMap.put(216, "井");
		mNameMap.put(217, "段");
		mNameMap.put(218, "富");
		mNameMap.put(219, "巫");
		mNameMap.put(220, "乌");
		mNameMap.put(221, "焦");
		mNameMap.put(222, "巴");
		mNameMap.put(223, "弓");
		mNameMap.put(224, "牧");
		mNameMap.put(225, "隗");
		mNameMap.put(226, "山");
		mNameMap.put(227, "谷");
		mNameMap.put(228, "车");
		mNameMap.put(229, "侯");
		mNameMap.put(230, "宓");
		mNameMap.put(231, "蓬");
		mNameMap.put(232, "全");
		mNameMap.put(233, "郗");
		mNameMap.put(234, "班");
		mNameMap.put(235, "仰");
		mNameMap.put(236, "秋");
		mNameMap.put(237, "仲");
		mNameMap.put(238, "伊");
		mNameMap.put(239, "宫");
		mNameMap.put(240, "宁");
		mNameMap.put(241, "仇");
		mNameMap.put(242, "栾");
		mNameMap.put(243, "暴");
		mNameMap.put(244, "甘");
		mNameMap.put(245, "斜");
		mNameMap.put(246, "厉");
		mNameMap.put(247, "戎");
		mNameMap.put(248, "祖");
		mNameMap.put(249, "武");
		mNameMap.put(250, "符");
		mNameMap.put(251, "刘");
		mNameMap.put(252, "景");
		mNameMap.put(253, "詹");
		mNameMap.put(254, "束");
		mNameMap.put(255, "龙");
		mNameMap.put(256, "叶");
		mNameMap.put(257, "幸");
		mNameMap.put(258, "司");
		mNameMap.put(259, "韶");
		mNameMap.put(260, "郜");
		mNameMap.put(261, "黎");
		mNameMap.put(262, "蓟");
		mNameMap.put(263, "薄");
		mNameMap.put(264, "印");
		mNameMap.put(265, "宿");
		mNameMap.put(266, "白");
		mNameMap.put(267, "怀");
		mNameMap.put(268, "蒲");
		mNameMap.put(269, "邰");
		mNameMap.put(270, "从");
		mNameMap.put(271, "鄂");
		mNameMap.put(272, "索");
		mNameMap.put(273, "咸");
		mNameMap.put(274, "籍");
		mNameMap.put(275, "赖");
		mNameMap.put(276, "卓");
		mNameMap.put(277, "蔺");
		mNameMap.put(278, "屠");
		mNameMap.put(279, "蒙");
		mNameMap.put(280, "池");
		mNameMap.put(281, "乔");
		mNameMap.put(282, "阴");
		mNameMap.put(283, "鬱");
		mNameMap.put(284, "胥");
		mNameMap.put(285, "能");
		mNameMap.put(286, "苍");
		mNameMap.put(287, "双");
		mNameMap.put(288, "闻");
		mNameMap.put(289, "莘");
		mNameMap.put(290, "党");
		mNameMap.put(291, "翟");
		mNameMap.put(292, "谭");
		mNameMap.put(293, "贡");
		mNameMap.put(294, "劳");
		mNameMap.put(295, "逄");
		mNameMap.put(296, "姬");
		mNameMap.put(297, "申");
		mNameMap.put(298, "扶");
		mNameMap.put(299, "堵");
		mNameMap.put(300, "冉");
		mNameMap.put(301, "宰");
		mNameMap.put(302, "郦");
		mNameMap.put(303, "雍");
		mNameMap.put(304, "郤");
		mNameMap.put(305, "璩");
		mNameMap.put(306, "桑");
		mNameMap.put(307, "桂");
		mNameMap.put(308, "濮");
		mNameMap.put(309, "牛");
		mNameMap.put(310, "寿");
		mNameMap.put(311, "通");
		mNameMap.put(312, "边");
		mNameMap.put(313, "扈");
		mNameMap.put(314, "燕");
		mNameMap.put(315, "冀");
		mNameMap.put(316, "郏");
		mNameMap.put(317, "浦");
		mNameMap.put(318, "尚");
		mNameMap.put(319, "农");
		mNameMap.put(320, "温");
		mNameMap.put(321, "别");
		mNameMap.put(322, "庄");
		mNameMap.put(323, "晏");
		mNameMap.put(324, "柴");
		mNameMap.put(325, "瞿");
		mNameMap.put(326, "阎");
		mNameMap.put(327, "充");
		mNameMap.put(328, "慕");
		mNameMap.put(329, "连");
		mNameMap.put(330, "茹");
		mNameMap.put(331, "习");
		mNameMap.put(332, "宦");
		mNameMap.put(333, "艾");
		mNameMap.put(334, "鱼");
		mNameMap.put(335, "容");
		mNameMap.put(336, "向");
		mNameMap.put(337, "古");
		mNameMap.put(338, "易");
		mNameMap.put(339, "慎");
		mNameMap.put(340, "戈");
		mNameMap.put(341, "廖");
		mNameMap.put(342, "庾");
		mNameMap.put(343, "终");
		mNameMap.put(344, "暨");
		mNameMap.put(345, "居");
		mNameMap.put(346, "衡");
		mNameMap.put(347, "步");
		mNameMap.put(348, "都");
		mNameMap.put(349, "耿");
		mNameMap.put(350, "满");
		mNameMap.put(351, "弘");
		mNameMap.put(352, "匡");
		mNameMap.put(353, "国");
		mNameMap.put(354, "文");
		mNameMap.put(355, "寇");
		mNameMap.put(356, "广");
		mNameMap.put(357, "禄");
		mNameMap.put(358, "阙");
		mNameMap.put(359, "东");
		mNameMap.put(360, "欧");
		mNameMap.put(361, "殳");
		mNameMap.put(362, "沃");
		mNameMap.put(363, "利");
		mNameMap.put(364, "蔚");
		mNameMap.put(365, "越");
		mNameMap.put(366, "夔");
		mNameMap.put(367, "隆");
		mNameMap.put(368, "师");
		mNameMap.put(369, "巩");
		mNameMap.put(370, "厍");
		mNameMap.put(371, "聂");
		mNameMap.put(372, "晁");
		mNameMap.put(373, "勾");
		mNameMap.put(374, "敖");
		mNameMap.put(375, "融");
		mNameMap.put(376, "冷");
		mNameMap.put(377, "訾");
		mNameMap.put(378, "辛");
		mNameMap.put(379, "阚");
		mNameMap.put(380, "那");
		mNameMap.put(381, "简");
		mNameMap.put(382, "饶");
		mNameMap.put(383, "空");
		mNameMap.put(384, "曾");
		mNameMap.put(385, "毋");
		mNameMap.put(386, "沙");
		mNameMap.put(387, "乜");
		mNameMap.put(388, "养");
		mNameMap.put(389, "鞠");
		mNameMap.put(390, "须");
		mNameMap.put(391, "丰");
		mNameMap.put(392, "巢");
		mNameMap.put(393, "关");
		mNameMap.put(394, "蒯");
		mNameMap.put(395, "相");
		mNameMap.put(396, "查");
		mNameMap.put(397, "后");
		mNameMap.put(398, "荆");
		mNameMap.put(399, "红");
		mNameMap.put(400, "游");
		mNameMap.put(401, "竺");
		mNameMap.put(402, "权");
		mNameMap.put(403, "逯");
		mNameMap.put(404, "盖");
		mNameMap.put(405, "益");
		mNameMap.put(406, "桓");
		mNameMap.put(407, "公");
        //双姓
		mNameMap.put(408, "万俟");
		mNameMap.put(409, "司马");
		mNameMap.put(410, "上官");
		mNameMap.put(411, "欧阳");
		mNameMap.put(412, "夏侯");
		mNameMap.put(413, "诸葛");
		mNameMap.put(414, "闻人");
		mNameMap.put(415, "东方");
		mNameMap.put(416, "赫连");
		mNameMap.put(417, "皇甫");
		mNameMap.put(418, "尉迟");
		mNameMap.put(419, "公羊");
		mNameMap.put(420, "澹台");
		mNameMap.put(421, "公冶");
		mNameMap.put(422, "宗政");
		mNameMap.put(423, "濮阳");
		mNameMap.put(424, "淳于");
		mNameMap.put(425, "单于");
		mNameMap.put(426, "太叔");
		mNameMap.put(427, "申屠");
		mNameMap.put(428, "公孙");
		mNameMap.put(429, "仲孙");
		mNameMap.put(430, "轩辕");
		mNameMap.put(431, "令狐");
		mNameMap.put(432, "锺离");
		mNameMap.put(433, "宇文");
		mNameMap.put(434, "长孙");
		mNameMap.put(435, "慕容");
		mNameMap.put(436, "鲜于");
		mNameMap.put(437, "闾丘");
		mNameMap.put(438, "司徒");
		mNameMap.put(439, "司空");
		mNameMap.put(440, "丌官");
		mNameMap.put(441, "司寇");
		// Key 442 is the first one-character entry after a run of two-character ones, and from
		// here on both lengths keep mixing. isExist and findPrefixes look only at the stored text,
		// so position in this sequence does not affect them. The same surname is key 408 in
		// mSingleLastNameMap, so keys do not carry over between tables.
		mNameMap.put(442, "仉");
		mNameMap.put(443, "督");
		mNameMap.put(444, "子车");
		mNameMap.put(445, "颛孙");
		mNameMap.put(446, "端木");
		mNameMap.put(447, "巫马");
		mNameMap.put(448, "公西");
		mNameMap.put(449, "漆雕");
		mNameMap.put(450, "乐正");
		mNameMap.put(451, "壤驷");
		mNameMap.put(452, "公良");
		mNameMap.put(453, "拓拔");
		mNameMap.put(454, "夹谷");
		mNameMap.put(455, "宰父");
		mNameMap.put(456, "谷梁");
		mNameMap.put(457, "晋");
		mNameMap.put(458, "楚");
		// This value is also stored under key 326. containsValue still answers true once, but
		// getValueInKey may return either key.
		mNameMap.put(459, "阎");
		mNameMap.put(460, "法");
		mNameMap.put(461, "汝");
		mNameMap.put(462, "鄢");
		mNameMap.put(463, "涂");
		mNameMap.put(464, "钦");
		mNameMap.put(465, "段干");
		mNameMap.put(466, "百里");
		mNameMap.put(467, "东郭");
		mNameMap.put(468, "南门");
		mNameMap.put(469, "呼延");
		mNameMap.put(470, "归");
		mNameMap.put(471, "海");
		mNameMap.put(472, "羊舌");
		mNameMap.put(473, "微生");
		mNameMap.put(474, "岳");
		mNameMap.put(475, "帅");
		mNameMap.put(476, "缑");
		mNameMap.put(477, "亢");
		mNameMap.put(478, "况");
		mNameMap.put(479, "後");
		mNameMap.put(480, "有");
		mNameMap.put(481, "琴");
		mNameMap.put(482, "梁丘");
		mNameMap.put(483, "左丘");
		mNameMap.put(484, "东门");
		mNameMap.put(485, "西门");
		mNameMap.put(486, "商");
		mNameMap.put(487, "牟");
		mNameMap.put(488, "佘");
		mNameMap.put(489, "佴");
		mNameMap.put(490, "伯");
		mNameMap.put(491, "赏");
		mNameMap.put(492, "南宫");
		mNameMap.put(493, "墨");
		mNameMap.put(494, "哈");
		mNameMap.put(495, "谯");
		mNameMap.put(496, "笪");
		mNameMap.put(497,"年");
		mNameMap.put(498,"爱");
		mNameMap.put(499,"阳");
		// The last key is 500, so the table holds 501 entries. Calling putData again rewrites the
		// same keys with the same values and leaves the size unchanged.
		mNameMap.put(500,"佟");

	}
	
	// 单姓库
		public void putSingleLastNameData() {
			
			// Fills the one-character table under keys 0–441. Nothing in this class calls it, so
			// it must run before isSingleLastNameExist can return true. Running it twice
			// overwrites the same keys and keeps 442 entries.
			mSingleLastNameMap.put(0, "赵");
			mSingleLastNameMap.put(1, "钱");
			mSingleLastNameMap.put(2, "孙");
			mSingleLastNameMap.put(3, "李");
			mSingleLastNameMap.put(4, "周");
			mSingleLastNameMap.put(5, "吴");
			mSingleLastNameMap.put(6, "郑");
			mSingleLastNameMap.put(7, "王");
			mSingleLastNameMap.put(8, "冯");
			mSingleLastNameMap.put(9, "陈");
			mSingleLastNameMap.put(10, "楮");
			mSingleLastNameMap.put(11, "卫");
			mSingleLastNameMap.put(12, "蒋");
			mSingleLastNameMap.put(13, "沈");
			mSingleLastNameMap.put(14, "韩");
			mSingleLastNameMap.put(15, "杨");
			mSingleLastNameMap.put(16, "朱");
			mSingleLastNameMap.put(17, "秦");
			mSingleLastNameMap.put(18, "尤");
			mSingleLastNameMap.put(19, "许");
			mSingleLastNameMap.put(20, "何");
			mSingleLastNameMap.put(21, "吕");
			mSingleLastNameMap.put(22, "施");
			mSingleLastNameMap.put(23, "张");
			mSingleLastNameMap.put(24, "孔");
			mSingleLastNameMap.put(25, "曹");
			mSingleLastNameMap.put(26, "严");
			mSingleLastNameMap.put(27, "华");
			mSingleLastNameMap.put(28, "金");
			mSingleLastNameMap.put(29, "魏");
			mSingleLastNameMap.put(30, "陶");
			mSingleLastNameMap.put(31, "姜");
			mSingleLastNameMap.put(32, "戚");
			mSingleLastNameMap.put(33, "谢");
			mSingleLastNameMap.put(34, "邹");
			mSingleLastNameMap.put(35, "喻");
			mSingleLastNameMap.put(36, "柏");
			mSingleLastNameMap.put(37, "水");
			mSingleLastNameMap.put(38, "窦");
			mSingleLastNameMap.put(39, "章");
			mSingleLastNameMap.put(40, "云");
			mSingleLastNameMap.put(41, "苏");
			mSingleLastNameMap.put(42, "潘");
			mSingleLastNameMap.put(43, "葛");
			mSingleLastNameMap.put(44, "奚");
			mSingleLastNameMap.put(45, "范");
			mSingleLastNameMap.put(46, "彭");
			mSingleLastNameMap.put(47, "郎");
			mSingleLastNameMap.put(48, "鲁");
			mSingleLastNameMap.put(49, "韦");
			mSingleLastNameMap.put(50, "昌");
			mSingleLastNameMap.put(51, "马");
			mSingleLastNameMap.put(52, "苗");
			mSingleLastNameMap.put(53, "凤");
			mSingleLastNameMap.put(54, "花");
			mSingleLastNameMap.put(55, "方");
			mSingleLastNameMap.put(56, "俞");
			mSingleLastNameMap.put(57, "任");
			mSingleLastNameMap.put(58, "袁");
			mSingleLastNameMap.put(59, "柳");
			mSingleLastNameMap.put(60, "酆");
			mSingleLastNameMap.put(61, "鲍");
			mSingleLastNameMap.put(62, "史");
			mSingleLastNameMap.put(63, "唐");
			mSingleLastNameMap.put(64, "费");
			mSingleLastNameMap.put(65, "廉");
			mSingleLastNameMap.put(66, "岑");
			mSingleLastNameMap.put(67, "薛");
			mSingleLastNameMap.put(68, "雷");
			mSingleLastNameMap.put(69, "贺");
			mSingleLastNameMap.put(70, "倪");
			mSingleLastNameMap.put(71, "汤");
			mSingleLastNameMap.put(72, "滕");
			mSingleLastNameMap.put(73, "殷");
			mSingleLastNameMap.put(74, "罗");
			mSingleLastNameMap.put(75, "毕");
			mSingleLastNameMap.put(76, "郝");
			mSingleLastNameMap.put(77, "邬");
			mSingleLastNameMap.put(78, "安");
			mSingleLastNameMap.put(79, "常");
			mSingleLastNameMap.put(80, "乐");
			mSingleLastNameMap.put(81, "于");
			mSingleLastNameMap.put(82, "时");
			mSingleLastNameMap.put(83, "傅");
			mSingleLastNameMap.put(84, "皮");
			mSingleLastNameMap.put(85, "卞");
			mSingleLastNameMap.put(86, "齐");
			mSingleLastNameMap.put(87, "康");
			mSingleLastNameMap.put(88, "伍");
			mSingleLastNameMap.put(89, "余");
			mSingleLastNameMap.put(90, "元");
			mSingleLastNameMap.put(91, "卜");
			mSingleLastNameMap.put(92, "顾");
			mSingleLastNameMap.put(93, "孟");
			mSingleLastNameMap.put(94, "平");
			mSingleLastNameMap.put(95, "黄");
			mSingleLastNameMap.put(96, "和");
			mSingleLastNameMap.put(97, "穆");
			mSingleLastNameMap.put(98, "萧");
			mSingleLastNameMap.put(99, "尹");
			mSingleLastNameMap.put(100, "姚");
			mSingleLastNameMap.put(101, "邵");
			mSingleLastNameMap.put(102, "湛");
			mSingleLastNameMap.put(103, "汪");
			mSingleLastNameMap.put(104, "祁");
			mSingleLastNameMap.put(105, "毛");
			mSingleLastNameMap.put(106, "禹");
			mSingleLastNameMap.put(107, "狄");
			mSingleLastNameMap.put(108, "米");
			mSingleLastNameMap.put(109, "贝");
			mSingleLastNameMap.put(110, "明");
			mSingleLastNameMap.put(111, "臧");
			mSingleLastNameMap.put(112, "计");
			mSingleLastNameMap.put(113, "伏");
			mSingleLastNameMap.put(114, "成");
			mSingleLastNameMap.put(115, "戴");
			mSingleLastNameMap.put(116, "谈");
			mSingleLastNameMap.put(117, "宋");
			mSingleLastNameMap.put(118, "茅");
			mSingleLastNameMap.put(119, "庞");
			mSingleLastNameMap.put(120, "熊");
			mSingleLastNameMap.put(121, "纪");
			mSingleLastNameMap.put(122, "舒");
			mSingleLastNameMap.put(123, "屈");
			mSingleLastNameMap.put(124, "项");
			mSingleLastNameMap.put(125, "祝");
			mSingleLastNameMap.put(126, "董");
			mSingleLastNameMap.put(127, "梁");
			mSingleLastNameMap.put(128, "杜");
			mSingleLastNameMap.put(129, "阮");
			mSingleLastNameMap.put(130, "蓝");
			mSingleLastNameMap.put(131, "闵");
			mSingleLastNameMap.put(132, "席");
			mSingleLastNameMap.put(133, "季");
			mSingleLastNameMap.put(134, "麻");
			mSingleLastNameMap.put(135, "强");
			mSingleLastNameMap.put(136, "贾");
			mSingleLastNameMap.put(137, "路");
			mSingleLastNameMap.put(138, "娄");
			mSingleLastNameMap.put(139, "危");
			mSingleLastNameMap.put(140, "江");
			mSingleLastNameMap.put(141, "童");
			mSingleLastNameMap.put(142, "颜");
			mSingleLastNameMap.put(143, "郭");
			mSingleLastNameMap.put(144, "梅");
			mSingleLastNameMap.put(145, "盛");
			mSingleLastNameMap.put(146, "林");
			mSingleLastNameMap.put(147, "刁");
			mSingleLastNameMap.put(148, "锺");
			mSingleLastNameMap.put(149, "徐");
			mSingleLastNameMap.put(150, "丘");
			mSingleLastNameMap.put(151, "骆");
			mSingleLastNameMap.put(152, "高");
			mSingleLastNameMap.put(153, "夏");
			mSingleLastNameMap.put(154, "蔡");
			mSingleLastNameMap.put(155, "田");
			mSingleLastNameMap.put(156, "樊");
			mSingleLastNameMap.put(157, "胡");
			mSingleLastNameMap.put(158, "凌");
			mSingleLastNameMap.put(159, "霍");
			mSingleLastNameMap.put(160, "虞");
			mSingleLastNameMap.put(161, "万");
			mSingleLastNameMap.put(162, "支");
			mSingleLastNameMap.put(163, "柯");
			mSingleLastNameMap.put(164, "昝");
			mSingleLastNameMap.put(165, "管");
			mSingleLastNameMap.put(166, "卢");
			mSingleLastNameMap.put(167, "莫");
			mSingleLastNameMap.put(168, "经");
			mSingleLastNameMap.put(169, "房");
			mSingleLastNameMap.put(170, "裘");
			mSingleLastNameMap.put(171, "缪");
			mSingleLastNameMap.put(172, "干");
			mSingleLastNameMap.put(173, "解");
			mSingleLastNameMap.put(174, "应");
			mSingleLastNameMap.put(175, "宗");
			mSingleLastNameMap.put(176, "丁");
			mSingleLastNameMap.put(177, "宣");
			mSingleLastNameMap.put(178, "贲");
			mSingleLastNameMap.put(179, "邓");
			mSingleLastNameMap.put(180, "郁");
			mSingleLastNameMap.put(181, "单");
			mSingleLastNameMap.put(182, "杭");
			mSingleLastNameMap.put(183, "洪");
			mSingleLastNameMap.put(184, "包");
			mSingleLastNameMap.put(185, "诸");
			mSingleLastNameMap.put(186, "左");
			mSingleLastNameMap.put(187, "石");
			mSingleLastNameMap.put(188, "崔");
			mSingleLastNameMap.put(189, "吉");
			mSingleLastNameMap.put(190, "钮");
			mSingleLastNameMap.put(191, "龚");
			mSingleLastNameMap.put(192, "程");
			mSingleLastNameMap.put(193, "嵇");
			mSingleLastNameMap.put(194, "邢");
			mSingleLastNameMap.put(195, "滑");
			mSingleLastNameMap.put(196, "裴");
			mSingleLastNameMap.put(197, "陆");
			mSingleLastNameMap.put(198, "荣");
			mSingleLastNameMap.put(199, "翁");
			mSingleLastNameMap.put(200, "荀");
			mSingleLastNameMap.put(201, "羊");
			mSingleLastNameMap.put(202, "於");
			mSingleLastNameMap.put(203, "惠");
			mSingleLastNameMap.put(204, "甄");
			mSingleLastNameMap.put(205, "麹");
			mSingleLastNameMap.put(206, "家");
			mSingleLastNameMap.put(207, "封");
			mSingleLastNameMap.put(208, "芮");
			mSingleLastNameMap.put(209, "羿");
			mSingleLastNameMap.put(210, "储");
			mSingleLastNameMap.put(211, "靳");
			mSingleLastNameMap.put(212, "汲");
			mSingleLastNameMap.put(213, "邴");
			mSingleLastNameMap.put(214, "糜");
			mSingleLastNameMap.put(215, "松");
			mSingleLastNameMap.put(216, "井");
			mSingleLastNameMap.put(217, "段");
			mSingleLastNameMap.put(218, "富");
			mSingleLastNameMap.put(219, "巫");
			mSingleLastNameMap.put(220, "乌");
			mSingleLastNameMap.put(221, "焦");
			mSingleLastNameMap.put(222, "巴");
			mSingleLastNameMap.put(223, "弓");
			mSingleLastNameMap.put(224, "牧");
			mSingleLastNameMap.put(225, "隗");
			mSingleLastNameMap.put(226, "山");
			mSingleLastNameMap.put(227, "谷");
			mSingleLastNameMap.put(228, "车");
			mSingleLastNameMap.put(229, "侯");
			mSingleLastNameMap.put(230, "宓");
			mSingleLastNameMap.put(231, "蓬");
			mSingleLastNameMap.put(232, "全");
			mSingleLastNameMap.put(233, "郗");
			mSingleLastNameMap.put(234, "班");
			mSingleLastNameMap.put(235, "仰");
			mSingleLastNameMap.put(236, "秋");
			mSingleLastNameMap.put(237, "仲");
			mSingleLastNameMap.put(238, "伊");
			mSingleLastNameMap.put(239, "宫");
			mSingleLastNameMap.put(240, "宁");
			mSingleLastNameMap.put(241, "仇");
			mSingleLastNameMap.put(242, "栾");
			mSingleLastNameMap.put(243, "暴");
			mSingleLastNameMap.put(244, "甘");
			mSingleLastNameMap.put(245, "斜");
			mSingleLastNameMap.put(246, "厉");
			mSingleLastNameMap.put(247, "戎");
			mSingleLastNameMap.put(248, "祖");
			mSingleLastNameMap.put(249, "武");
			mSingleLastNameMap.put(250, "符");
			mSingleLastNameMap.put(251, "刘");
			mSingleLastNameMap.put(252, "景");
			mSingleLastNameMap.put(253, "詹");
			mSingleLastNameMap.put(254, "束");
			mSingleLastNameMap.put(255, "龙");
			mSingleLastNameMap.put(256, "叶");
			mSingleLastNameMap.put(257, "幸");
			mSingleLastNameMap.put(258, "司");
			mSingleLastNameMap.put(259, "韶");
			mSingleLastNameMap.put(260, "郜");
			mSingleLastNameMap.put(261, "黎");
			mSingleLastNameMap.put(262, "蓟");
			mSingleLastNameMap.put(263, "薄");
			mSingleLastNameMap.put(264, "印");
			mSingleLastNameMap.put(265, "宿");
			mSingleLastNameMap.put(266, "白");
			mSingleLastNameMap.put(267, "怀");
			mSingleLastNameMap.put(268, "蒲");
			mSingleLastNameMap.put(269, "邰");
			mSingleLastNameMap.put(270, "从");
			mSingleLastNameMap.put(271, "鄂");
			mSingleLastNameMap.put(272, "索");
			mSingleLastNameMap.put(273, "咸");
			mSingleLastNameMap.put(274, "籍");
			mSingleLastNameMap.put(275, "赖");
			mSingleLastNameMap.put(276, "卓");
			mSingleLastNameMap.put(277, "蔺");
			mSingleLastNameMap.put(278, "屠");
			mSingleLastNameMap.put(279, "蒙");
			mSingleLastNameMap.put(280, "池");
			mSingleLastNameMap.put(281, "乔");
			mSingleLastNameMap.put(282, "阴");
			mSingleLastNameMap.put(283, "鬱");
			mSingleLastNameMap.put(284, "胥");
			mSingleLastNameMap.put(285, "能");
			mSingleLastNameMap.put(286, "苍");
			mSingleLastNameMap.put(287, "双");
			mSingleLastNameMap.put(288, "闻");
			mSingleLastNameMap.put(289, "莘");
			mSingleLastNameMap.put(290, "党");
			mSingleLastNameMap.put(291, "翟");
			mSingleLastNameMap.put(292, "谭");
			mSingleLastNameMap.put(293, "贡");
			mSingleLastNameMap.put(294, "劳");
			mSingleLastNameMap.put(295, "逄");
			mSingleLastNameMap.put(296, "姬");
			mSingleLastNameMap.put(297, "申");
			mSingleLastNameMap.put(298, "扶");
			mSingleLastNameMap.put(299, "堵");
			mSingleLastNameMap.put(300, "冉");
			mSingleLastNameMap.put(301, "宰");
			mSingleLastNameMap.put(302, "郦");
			mSingleLastNameMap.put(303, "雍");
			mSingleLastNameMap.put(304, "郤");
			mSingleLastNameMap.put(305, "璩");
			mSingleLastNameMap.put(306, "桑");
			mSingleLastNameMap.put(307, "桂");
			mSingleLastNameMap.put(308, "濮");
			mSingleLastNameMap.put(309, "牛");
			mSingleLastNameMap.put(310, "寿");
			mSingleLastNameMap.put(311, "通");
			mSingleLastNameMap.put(312, "边");
			mSingleLastNameMap.put(313, "扈");
			mSingleLastNameMap.put(314, "燕");
			mSingleLastNameMap.put(315, "冀");
			mSingleLastNameMap.put(316, "郏");
			mSingleLastNameMap.put(317, "浦");
			mSingleLastNameMap.put(318, "尚");
			mSingleLastNameMap.put(319, "农");
			mSingleLastNameMap.put(320, "温");
			mSingleLastNameMap.put(321, "别");
			mSingleLastNameMap.put(322, "庄");
			mSingleLastNameMap.put(323, "晏");
			mSingleLastNameMap.put(324, "柴");
			mSingleLastNameMap.put(325, "瞿");
			mSingleLastNameMap.put(326, "阎");
			mSingleLastNameMap.put(327, "充");
			mSingleLastNameMap.put(328, "慕");
			mSingleLastNameMap.put(329,"连");
			mSingleLastNameMap.put(330,"茹");
			mSingleLastNameMap.put(331,"习");
			mSingleLastNameMap.put(332,"宦");
			mSingleLastNameMap.put(333,"艾");
			mSingleLastNameMap.put(334,"鱼");
			mSingleLastNameMap.put(335,"容");
			mSingleLastNameMap.put(336,"向");
			mSingleLastNameMap.put(337,"古");
			mSingleLastNameMap.put(338,"易");
			mSingleLastNameMap.put(339,"慎");
			mSingleLastNameMap.put(340, "戈");
			mSingleLastNameMap.put(341, "廖");
			mSingleLastNameMap.put(342, "庾");
			mSingleLastNameMap.put(343, "终");
			mSingleLastNameMap.put(344, "暨");
			mSingleLastNameMap.put(345, "居");
			mSingleLastNameMap.put(346, "衡");
			mSingleLastNameMap.put(347, "步");
			mSingleLastNameMap.put(348, "都");
			mSingleLastNameMap.put(349, "耿");
			mSingleLastNameMap.put(350, "满");
			mSingleLastNameMap.put(351, "弘");
			mSingleLastNameMap.put(352, "匡");
			mSingleLastNameMap.put(353, "国");
			mSingleLastNameMap.put(354, "文");
			mSingleLastNameMap.put(355, "寇");
			mSingleLastNameMap.put(356, "广");
			mSingleLastNameMap.put(357, "禄");
			mSingleLastNameMap.put(358, "阙");
			mSingleLastNameMap.put(359, "东");
			mSingleLastNameMap.put(360, "欧");
			mSingleLastNameMap.put(361, "殳");
			mSingleLastNameMap.put(362, "沃");
			mSingleLastNameMap.put(363, "利");
			mSingleLastNameMap.put(364, "蔚");
			mSingleLastNameMap.put(365, "越");
			mSingleLastNameMap.put(366, "夔");
			mSingleLastNameMap.put(367, "隆");
			mSingleLastNameMap.put(368, "师");
			mSingleLastNameMap.put(369, "巩");
			mSingleLastNameMap.put(370, "厍");
			mSingleLastNameMap.put(371, "聂");
			mSingleLastNameMap.put(372, "晁");
			mSingleLastNameMap.put(373, "勾");
			mSingleLastNameMap.put(374, "敖");
			mSingleLastNameMap.put(375, "融");
			mSingleLastNameMap.put(376, "冷");
			mSingleLastNameMap.put(377, "訾");
			mSingleLastNameMap.put(378, "辛");
			mSingleLastNameMap.put(379, "阚");
			mSingleLastNameMap.put(380, "那");
			mSingleLastNameMap.put(381, "简");
			mSingleLastNameMap.put(382, "饶");
			mSingleLastNameMap.put(383, "空");
			mSingleLastNameMap.put(384, "曾");
			mSingleLastNameMap.put(385, "毋");
			mSingleLastNameMap.put(386, "沙");
			mSingleLastNameMap.put(387, "乜");
			mSingleLastNameMap.put(388, "养");
			mSingleLastNameMap.put(389, "鞠");
			mSingleLastNameMap.put(390, "须");
			mSingleLastNameMap.put(391, "丰");
			mSingleLastNameMap.put(392, "巢");
			mSingleLastNameMap.put(393, "关");
			mSingleLastNameMap.put(394, "蒯");
			mSingleLastNameMap.put(395, "相");
			mSingleLastNameMap.put(396, "查");
			mSingleLastNameMap.put(397, "后");
			mSingleLastNameMap.put(398, "荆");
			mSingleLastNameMap.put(399, "红");
			mSingleLastNameMap.put(400, "游");
			mSingleLastNameMap.put(401, "竺");
			mSingleLastNameMap.put(402, "权");
			mSingleLastNameMap.put(403, "逯");
			mSingleLastNameMap.put(404, "盖");
			mSingleLastNameMap.put(405, "益");
			mSingleLastNameMap.put(406, "桓");
			mSingleLastNameMap.put(407, "公");
	        
	        // Keys 408–441 are the one-character surnames that mNameMap places among its
	        // two-character entries, renumbered here to follow on directly. For example, 仉 is key
	        // 442 there but 408 here.
	        mSingleLastNameMap.put(408,"仉");
			mSingleLastNameMap.put(409,"督");
			mSingleLastNameMap.put(410,"晋");
			mSingleLastNameMap.put(411,"楚");
			// 阎 is also stored under key 326 in this table. containsValue is unaffected, since it
			// only asks whether any key holds the value.
			mSingleLastNameMap.put(412,"阎");
			mSingleLastNameMap.put(413,"法");
			mSingleLastNameMap.put(414,"汝");
			mSingleLastNameMap.put(415,"鄢");
			mSingleLastNameMap.put(416,"涂");
			mSingleLastNameMap.put(417,"钦");
			mSingleLastNameMap.put(418,"归");
			mSingleLastNameMap.put(419,"海");
			mSingleLastNameMap.put(420,"岳");
			mSingleLastNameMap.put(421,"帅");
			mSingleLastNameMap.put(422,"缑");
			mSingleLastNameMap.put(423,"亢");
			mSingleLastNameMap.put(424,"况");
			mSingleLastNameMap.put(425,"後");
			mSingleLastNameMap.put(426,"有");
			mSingleLastNameMap.put(427,"琴");
			mSingleLastNameMap.put(428,"商");
			mSingleLastNameMap.put(429,"牟");
			mSingleLastNameMap.put(430,"佘");
			mSingleLastNameMap.put(431,"佴");
			mSingleLastNameMap.put(432,"伯");
			mSingleLastNameMap.put(433,"赏");
			mSingleLastNameMap.put(434,"墨");
			mSingleLastNameMap.put(435,"哈");
			mSingleLastNameMap.put(436,"谯");
			mSingleLastNameMap.put(437,"笪");
			mSingleLastNameMap.put(438,"年");
			mSingleLastNameMap.put(439,"爱");
			mSingleLastNameMap.put(440,"阳");
			// The last key is 441, giving 442 entries in this table.
			mSingleLastNameMap.put(441,"佟");
		}
		
		//复姓库
		public void putMutipleLastNameData() {
			// Fills the two-character table, numbered from 0, so 万俟 is key 0 here but 408 in
			// mNameMap; a key from getValueInKey cannot be used to look up this table. This method
			// must run before isMutipleLastNameExist can return true.
			mMutipleLastNameMap.put(0, "万俟");
			mMutipleLastNameMap.put(1, "司马");
			mMutipleLastNameMap.put(2, "上官");
			mMutipleLastNameMap.put(3, "欧阳");
			mMutipleLastNameMap.put(4, "夏侯");
			mMutipleLastNameMap.put(5, "诸葛");
			mMutipleLastNameMap.put(6, "闻人");
			mMutipleLastNameMap.put(7, "东方");
			mMutipleLastNameMap.put(8, "赫连");
			mMutipleLastNameMap.put(9, "皇甫");
			mMutipleLastNameMap.put(10, "尉迟");
			mMutipleLastNameMap.put(11, "公羊");
			mMutipleLastNameMap.put(12, "澹台");
			mMutipleLastNameMap.put(13, "公冶");
			mMutipleLastNameMap.put(14, "宗政");
			mMutipleLastNameMap.put(15, "濮阳");
			mMutipleLastNameMap.put(16, "淳于");
			mMutipleLastNameMap.put(17, "单于");
			mMutipleLastNameMap.put(18, "太叔");
			mMutipleLastNameMap.put(19, "申屠");
			mMutipleLastNameMap.put(20, "公孙");
			mMutipleLastNameMap.put(21, "仲孙");
			mMutipleLastNameMap.put(22, "轩辕");
			mMutipleLastNameMap.put(23, "令狐");
			mMutipleLastNameMap.put(24, "锺离");
			mMutipleLastNameMap.put(25, "宇文");
			mMutipleLastNameMap.put(26, "长孙");
			mMutipleLastNameMap.put(27, "慕容");
			mMutipleLastNameMap.put(28, "鲜于");
			mMutipleLastNameMap.put(29, "闾丘");
			mMutipleLastNameMap.put(30, "司徒");
			mMutipleLastNameMap.put(31, "司空");
			mMutipleLastNameMap.put(32, "丌官");
			mMutipleLastNameMap.put(33, "司寇");
			mMutipleLastNameMap.put(34, "子车");
			mMutipleLastNameMap.put(35, "颛孙");
			mMutipleLastNameMap.put(36, "端木");
			mMutipleLastNameMap.put(37, "巫马");
			mMutipleLastNameMap.put(38, "公西");
			mMutipleLastNameMap.put(39, "漆雕");
			mMutipleLastNameMap.put(40, "乐正");
			mMutipleLastNameMap.put(41, "壤驷");
			mMutipleLastNameMap.put(42, "公良");
			mMutipleLastNameMap.put(43, "拓拔");
			mMutipleLastNameMap.put(44, "夹谷");
			mMutipleLastNameMap.put(45, "宰父");
			mMutipleLastNameMap.put(46, "谷梁");
			mMutipleLastNameMap.put(47, "段干");
			mMutipleLastNameMap.put(48, "百里");
			mMutipleLastNameMap.put(49, "东郭");
			mMutipleLastNameMap.put(50, "南门");
			mMutipleLastNameMap.put(51, "呼延");
			mMutipleLastNameMap.put(52, "羊舌");
			mMutipleLastNameMap.put(53, "微生");
			mMutipleLastNameMap.put(54, "梁丘");
			mMutipleLastNameMap.put(55, "左丘");
			mMutipleLastNameMap.put(56, "东门");
			mMutipleLastNameMap.put(57, "西门");
			// The last key is 58, giving 59 entries. Together with the 442 one-character entries
			// that makes 501, the same count as mNameMap.
			mMutipleLastNameMap.put(58, "南宫");
		}

}

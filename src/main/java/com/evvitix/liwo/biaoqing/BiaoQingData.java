/*
 * Holds the fixed, ordered table of emoticon drawable resource IDs and exposes it by index, so a
 * position in an emoticon grid maps straight to one icon. sIconIds is the source table of 107
 * entries. DEFAULT_SMILEY_RES_IDS is filled at class load by calling getSmileyResource for each
 * index from 0 to 106, which gives a public array with the same IDs in the same order.
 * getSmileyResource checks bounds against size(), so callers such as EmotionAdapter can ask for
 * positions past the end of the table and get 0 back.
 */
package com.evvitix.liwo.biaoqing;

import com.evvitix.liwo.R;

/**
 * Static fields initialize in textual order, so sIconIds must stay declared before
 * DEFAULT_SMILEY_RES_IDS. Moving it below would make getSmileyResource read a null array during
 * class initialization and throw a NullPointerException. Adding an icon to sIconIds also needs a
 * matching getSmileyResource call in DEFAULT_SMILEY_RES_IDS, because that array lists its indices
 * by hand and would otherwise stop one short.
 */
public class BiaoQingData {
	/**
	 * A static list containing the actual icon smile.
	 */
	private static final int[] sIconIds = { R.drawable.am, R.drawable.baiy,
			R.drawable.bz, R.drawable.cy, R.drawable.db, R.drawable.dk,
			R.drawable.dy, R.drawable.fd, R.drawable.fn, R.drawable.gg,
			R.drawable.hanx, R.drawable.hx, R.drawable.jie, R.drawable.jk,
			R.drawable.jy, R.drawable.ka, R.drawable.kuk, R.drawable.kun,
			R.drawable.lengh, R.drawable.lh, R.drawable.ll, R.drawable.ng,
			R.drawable.pz, R.drawable.se, R.drawable.shui, R.drawable.tp,
			R.drawable.tuu, R.drawable.tx, R.drawable.wx, R.drawable.zk,
			R.drawable.zj, R.drawable.qiao, R.drawable.ch, R.drawable.zt,
			R.drawable.mg, R.drawable.xu, R.drawable.wq, R.drawable.bb,
			R.drawable.zhd, R.drawable.cd, R.drawable.xin, R.drawable.sa,
			R.drawable.yiw, R.drawable.qq, R.drawable.aiq, R.drawable.shuai,
			R.drawable.yx, R.drawable.fendou, R.drawable.yhh, R.drawable.yb,
			R.drawable.huaix, R.drawable.fw, R.drawable.bs, R.drawable.yun,
			R.drawable.kel, R.drawable.qiang, R.drawable.ruo, R.drawable.ws,
			R.drawable.shl, R.drawable.bq, R.drawable.dx, R.drawable.fan,
			R.drawable.dg, R.drawable.xig, R.drawable.pj, R.drawable.pch,
			R.drawable.gy, R.drawable.ok, R.drawable.aini, R.drawable.kf,
			R.drawable.f067, R.drawable.yl, R.drawable.nv, R.drawable.dao,
			R.drawable.fad, R.drawable.cj, R.drawable.qt, R.drawable.xs,
			R.drawable.ty, R.drawable.lw, R.drawable.qiu, R.drawable.kl,
			R.drawable.hsh, R.drawable.shd, R.drawable.zhm, R.drawable.zhem,
			R.drawable.kb, R.drawable.gz, R.drawable.qd, R.drawable.zhh,
			R.drawable.hq, R.drawable.kk, R.drawable.xia, R.drawable.lq,
			R.drawable.pp, R.drawable.no, R.drawable.tiao, R.drawable.oh,
			R.drawable.zhq, R.drawable.kt, R.drawable.ht, R.drawable.ts,
			R.drawable.jd, R.drawable.jw, R.drawable.xw, R.drawable.zuotj,
			R.drawable.youtj };

	/**
	 * The smiley res IDs we support, in icon order.
	 */
	public static final int[] DEFAULT_SMILEY_RES_IDS = { getSmileyResource(0),
			getSmileyResource(1), getSmileyResource(2), getSmileyResource(3),
			getSmileyResource(4), getSmileyResource(5), getSmileyResource(6),
			getSmileyResource(7), getSmileyResource(8), getSmileyResource(9),
			getSmileyResource(10), getSmileyResource(11), getSmileyResource(12),
			getSmileyResource(13), getSmileyResource(14), getSmileyResource(15),
			getSmileyResource(16), getSmileyResource(17), getSmileyResource(18),
			getSmileyResource(19), getSmileyResource(20), getSmileyResource(21),
			getSmileyResource(22), getSmileyResource(23), getSmileyResource(24),
			getSmileyResource(25), getSmileyResource(26), getSmileyResource(27),
			getSmileyResource(28), getSmileyResource(29), getSmileyResource(30),
			getSmileyResource(31), getSmileyResource(32), getSmileyResource(33),
			getSmileyResource(34), getSmileyResource(35), getSmileyResource(36),
			getSmileyResource(37), getSmileyResource(38), getSmileyResource(39),
			getSmileyResource(40), getSmileyResource(41), getSmileyResource(42),
			getSmileyResource(43), getSmileyResource(44), getSmileyResource(45),
			getSmileyResource(46), getSmileyResource(47), getSmileyResource(48),
			getSmileyResource(49), getSmileyResource(50), getSmileyResource(51),
			getSmileyResource(52), getSmileyResource(53), getSmileyResource(54),
			getSmileyResource(55), getSmileyResource(56), getSmileyResource(57),
			getSmileyResource(58), getSmileyResource(59), getSmileyResource(60),
			getSmileyResource(61), getSmileyResource(62), getSmileyResource(63),
			getSmileyResource(64), getSmileyResource(65), getSmileyResource(66),
			getSmileyResource(67), getSmileyResource(68), getSmileyResource(69),
			getSmileyResource(70), getSmileyResource(71), getSmileyResource(72),
			getSmileyResource(73), getSmileyResource(74), getSmileyResource(75),
			getSmileyResource(76), getSmileyResource(77), getSmileyResource(78),
			getSmileyResource(79), getSmileyResource(80), getSmileyResource(81),
			getSmileyResource(82), getSmileyResource(83), getSmileyResource(84),
			getSmileyResource(85), getSmileyResource(86), getSmileyResource(87),
			getSmileyResource(88), getSmileyResource(89), getSmileyResource(90),
			getSmileyResource(91), getSmileyResource(92), getSmileyResource(93),
			getSmileyResource(94), getSmileyResource(95), getSmileyResource(96),
			getSmileyResource(97), getSmileyResource(98), getSmileyResource(99),
			getSmileyResource(100), getSmileyResource(101),
			getSmileyResource(102), getSmileyResource(103),
			getSmileyResource(104), getSmileyResource(105),
			getSmileyResource(106)

	};

	/**
	 * Get the resource ID for the smile icon at the given index, or 0 if out of range.
	 */
	public static int getSmileyResource(int which) {
		// The bound comes from size() rather than a fixed number, so it follows the table as icons
		// are added: with 107 icons, 106 returns the last ID, while 107 and -1 both return 0.
		if (which < 0 || which >= size())
			return 0;
		// The array is indexed directly with no offset applied here, so any paging offset must be
		// added by the caller, as EmotionAdapter does with pageSize times pageIndex.
		return sIconIds[which];
	}

	/**
	 * @return Get the total count of emoticon icon.
	 */
	public static int size() {
		// Length of sIconIds, 107 entries. It is the exclusive upper bound for every valid index
		// and the limit EmotionAdapter compares against when it blanks cells past the last icon.
		return sIconIds.length;
	}

}

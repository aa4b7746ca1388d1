package com.lanbera;

/**
 * description：继承JCommonService。
 */
public class JPushService extends cn.jpush.android.service.JCommonService {
	
}

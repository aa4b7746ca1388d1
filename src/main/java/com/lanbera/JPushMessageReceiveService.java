package com.lanbera;

/**
 * description：继承JPushMessageService。
 */
public class JPushMessageReceiveService extends cn.jpush.android.service.JPushMessageService {

}

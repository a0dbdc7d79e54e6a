package cn.evbetec.app.event;

/**
 * 用户头像更新事件
 */
public final class UserUpdateHeadUrlEvent {}

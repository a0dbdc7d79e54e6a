package cn.evbetec.app.event;

/**
 * 群聊列表更新事件
 */
public final class GroupUpdateListEvent {}

/*
 * Builds a fixed lookup table that tells EventBus, without scanning classes itself, which methods
 * on each listed subscriber class receive which event types and on which thread. A static block
 * fills one shared HashMap at class load through putIndex, keyed by subscriber class, and
 * getSubscriberInfo answers EventBus lookups from that map. Each method entry must match a real
 * method by its name and single parameter type, because EventBus resolves the name against the
 * class when a subscriber registers. Classes missing from the map get null, which leaves EventBus
 * to find their methods by reflection.
 */
package app.config;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import cn.evbetec.app.core.BasicHomeActivity;
import cn.evbetec.app.core.BasicScanQRcodeFragment;
import cn.evbetec.app.core.BasicWebviewFragment;
import cn.evbetec.app.event.ApproachingDailyLimitEvent;
import cn.evbetec.app.event.ClearMessageConversationEvent;
import cn.evbetec.app.event.ConnectionStatusEvent;
import cn.evbetec.app.event.ConversationCreatedEvent;
import cn.evbetec.app.event.ConversationUpdatedEvent;
import cn.evbetec.app.event.FriendApplyAcceptEvent;
import cn.evbetec.app.event.FriendApplyEvent;
import cn.evbetec.app.event.GroupChatHistoryClearedEvent;
import cn.evbetec.app.event.GroupEntryChatLogsAdded;
import cn.evbetec.app.event.GroupMemberAddEvent;
import cn.evbetec.app.event.GroupMemberListUpdateEvent;
import cn.evbetec.app.event.GroupMemberRemoveEvent;
import cn.evbetec.app.event.GroupNameUpdatedEvent;
import cn.evbetec.app.event.GroupNickNameUpdatedEvent;
import cn.evbetec.app.event.GroupScanQrcodeJoinEvent;
import cn.evbetec.app.event.GroupSysEventEvent;
import cn.evbetec.app.event.GroupUpdateListEvent;
import cn.evbetec.app.event.GroupUserAuthorityChangedEvent;
import cn.evbetec.app.event.HeartbeatEvent;
import cn.evbetec.app.event.NetworkOfflineEvent;
import cn.evbetec.app.event.NewMessageConversationEvent;
import cn.evbetec.app.event.NotFriendEvent;
import cn.evbetec.app.event.OnRemoveGroupMessageEvent;
import cn.evbetec.app.event.ReachedDailyLimitEvent;
import cn.evbetec.app.event.TabRedNoticeEvent;
import cn.evbetec.app.event.UnreadMessageConversationEvent;
import cn.evbetec.app.event.UserUpdateInfoEvent;
import cn.evbetec.app.event.UserUpdateProfileEvent;
import cn.evbetec.app.ui.activity.chat.ChatDetailActivity;
import cn.evbetec.app.ui.activity.friend.FriendApplyActivity;
import cn.evbetec.app.ui.activity.friend.FriendNewUserActivity;
import cn.evbetec.app.ui.activity.group.GroupChatAddRemoveActivity;
import cn.evbetec.app.ui.activity.group.GroupChatChangeAuthorityActivity;
import cn.evbetec.app.ui.activity.group.GroupChatCreateActivity;
import cn.evbetec.app.ui.activity.group.GroupInviteScanActivity;
import cn.evbetec.app.ui.activity.group.GroupProfileActivity;
import cn.evbetec.app.ui.activity.group.msgs.GroupProfileMsgsEditActivity;
import cn.evbetec.app.ui.activity.user.UserDataActivity;
import cn.evbetec.app.ui.activity.xhome.HomeActivity;
import cn.evbetec.app.ui.activity.xhome.conversation.ConversationFragment;
import cn.evbetec.app.ui.activity.evbetec.EvbetecTabActivity;
import cn.evbetec.app.ui.activity.evbetec.EvbetecWebViewFragment;
import cn.evbetec.app.ui.activity.evbetec.chath5.EvbetecH5ChatActivity;
import cn.evbetec.app.ui.activity.evbetec.chath5.EvbetecH5ChatFragment;
import cn.evbetec.app.ui.activity.evbetec.chath5.EvbetecH5ChatFragmentbk;
import cn.evbetec.app.ui.activity.evbetec.chatnative.EvbetecNativeChatActivity;
import cn.evbetec.app.ui.activity.evbetec.homehost.HomeHostActivity;
import cn.evbetec.app.ui.activity.evbetec.homehost.HomeHostFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import zw.jsbridge.event.AppQuitResultEvent;
import zw.jsbridge.event.BlankTargetEvent;
import zw.jsbridge.event.CallScanQRcodeEvent;
import zw.jsbridge.event.H5IMTabRedNoticeEvent;
import zw.jsbridge.event.NavigationBarHideEvent;
import zw.jsbridge.event.RequestPermissionEvent;
import zw.jsbridge.event.SetHostEvent;
import zw.jsbridge.event.SetThemeEvent;
import zw.jsbridge.event.UrlChangeEvent;

/** EventBus subscriber index: the subscriber methods of each class, keyed by subscriber class. */
public class AppSubscriberIndex implements SubscriberInfoIndex {

  /**
   * Shared by every instance and written only through putIndex. Lookups use the exact subscriber
   * class, so an unlisted subclass gets no hit from its parent's key.
   */
  public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    // Must run before the first putIndex call because putIndex writes into this map. The field is
    // assigned here, not at its declaration, so moving this line below a putIndex call would throw
    // a NullPointerException during class initialization.
    SUBSCRIBER_INDEX = new HashMap<>();

    // The true flag lets EventBus continue to this class's superclasses. The five-argument form on
    // the first method gives priority 0 and sticky true, so onUserUpdateInfoEvent also receives
    // the latest sticky UserUpdateInfoEvent as soon as the class registers. The three-argument
    // entries default to priority 0 and not sticky. MAIN delivers on the Android main thread, and
    // the call is made directly when the post already runs there.
    putIndex(new SimpleSubscriberInfo(BasicHomeActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onUserUpdateInfoEvent", UserUpdateInfoEvent.class, ThreadMode.MAIN, 0, true),
        new SubscriberMethodInfo("onAppQuitResultEvent", AppQuitResultEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onRequestPermissionEvent", RequestPermissionEvent.class, ThreadMode.MAIN),
    }));

    // GroupProfileActivity is also indexed for the same event type, and each registered instance
    // of either class receives every post.
    putIndex(new SimpleSubscriberInfo(GroupChatChangeAuthorityActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onGroupUserAuthorityChanged", GroupUserAuthorityChangedEvent.class, ThreadMode.MAIN),
    }));

    // EventBus identifies each of these two methods by its name together with its event class.
    putIndex(new SimpleSubscriberInfo(GroupChatAddRemoveActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onGroupMemberAddEvent", GroupMemberAddEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onGroupMemberRemoveEvent", GroupMemberRemoveEvent.class, ThreadMode.MAIN),
    }));

    // ConversationFragment is also indexed for FriendApplyEvent, under the same method name.
    putIndex(new SimpleSubscriberInfo(FriendApplyActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onFriendApplyEvent", FriendApplyEvent.class, ThreadMode.MAIN),
    }));

    // GroupSysEventEvent reaches this class, ChatDetailActivity and ConversationFragment, and each
    // one handles it independently.
    putIndex(new SimpleSubscriberInfo(GroupProfileActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onGroupMemberListUpdate", GroupMemberListUpdateEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onGroupSysEvent", GroupSysEventEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onGroupUserAuthorityChanged", GroupUserAuthorityChangedEvent.class, ThreadMode.MAIN),
    }));

    // The method name onHostSetEventEvent does not follow the event class name SetHostEvent. The
    // string has to match the declared method, not the event type.
    putIndex(new SimpleSubscriberInfo(BasicWebviewFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onHostSetEventEvent", SetHostEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onBlankTargetEvent", BlankTargetEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(GroupInviteScanActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onGroupScanQrcodeJoinEvent", GroupScanQrcodeJoinEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(BasicScanQRcodeFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onCallScanQRcodeEvent", CallScanQRcodeEvent.class, ThreadMode.MAIN),
    }));

    // Nine handlers are listed here. onProfileUpdateNicknameEvent takes UserUpdateProfileEvent, so
    // renaming either the method or the event type means updating this entry. A missing method
    // fails when this class registers.
    putIndex(new SimpleSubscriberInfo(ChatDetailActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onGroupMemberListUpdate", GroupMemberListUpdateEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onProfileUpdateNicknameEvent", UserUpdateProfileEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onNewMessageConversationEvent", NewMessageConversationEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onGroupNameUpdated", GroupNameUpdatedEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onNotFriendEvent", NotFriendEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onGroupNickNameUpdatedEvent", GroupNickNameUpdatedEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onGroupSysEvent", GroupSysEventEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onOnRemoveGroupMessageEvent", OnRemoveGroupMessageEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onGroupChatHistoryClearedEvent", GroupChatHistoryClearedEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(GroupChatCreateActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onConversationCreatedEvent", ConversationCreatedEvent.class, ThreadMode.MAIN),
    }));

    // Shares the group-list, tab-notice and connection-status event types with HomeActivity. It is
    // the only class here that subscribes to NetworkOfflineEvent.
    putIndex(new SimpleSubscriberInfo(EvbetecNativeChatActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onGroupUpdateListEvent", GroupUpdateListEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onTabRedNoticeEvent", TabRedNoticeEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onConnectionStatusEvent", ConnectionStatusEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onNetworkOfflineEvent", NetworkOfflineEvent.class, ThreadMode.MAIN),
    }));

    // SetThemeEvent is handled by four classes: this one, EvbetecWebViewFragment,
    // EvbetecH5ChatFragmentbk and EvbetecH5ChatFragment.
    putIndex(new SimpleSubscriberInfo(HomeHostFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onThemeSetEvent", SetThemeEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(HomeHostActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onUrlChangeEvent", UrlChangeEvent.class, ThreadMode.MAIN),
    }));

    // Eleven event types, one method each. Here TabRedNoticeEvent goes to onUnreadMessageEvent
    // rather than onTabRedNoticeEvent, and OnRemoveGroupMessageEvent goes to
    // onOnRemoveMessageEvent rather than the name ChatDetailActivity uses.
    putIndex(new SimpleSubscriberInfo(ConversationFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onNewMessageConversationEvent", NewMessageConversationEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onUnreadMessageConversationEvent", UnreadMessageConversationEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onClearMessageConversationEvent", ClearMessageConversationEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onConversationUpdated", ConversationUpdatedEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onGroupSysEvent", GroupSysEventEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onOnRemoveMessageEvent", OnRemoveGroupMessageEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onUnreadMessageEvent", TabRedNoticeEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onFriendApplyEvent", FriendApplyEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onFriendApplyAcceptEvent", FriendApplyAcceptEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onHeartbeatEvent", HeartbeatEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onConnectionStatusEvent", ConnectionStatusEvent.class, ThreadMode.MAIN),
    }));

    // UrlChangeEvent goes to this class, HomeHostActivity and EvbetecTabActivity, and every
    // registered instance receives each post.
    putIndex(new SimpleSubscriberInfo(EvbetecH5ChatActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEvbetecH5ChatEventHideNavigationBar", NavigationBarHideEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onUrlChangeEvent", UrlChangeEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onH5IMTabRedNoticeEvent", H5IMTabRedNoticeEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(EvbetecWebViewFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onThemeSetEvent", SetThemeEvent.class, ThreadMode.MAIN),
    }));

    // Unlike BasicHomeActivity's entry for the same event, this one is not sticky, so this class
    // sees only UserUpdateInfoEvent posts made while it is registered.
    putIndex(new SimpleSubscriberInfo(UserDataActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onUserUpdateInfoEvent", UserUpdateInfoEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(EvbetecTabActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onUrlChangeEvent", UrlChangeEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(FriendNewUserActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onFriendApplyAcceptEvent", FriendApplyAcceptEvent.class, ThreadMode.MAIN),
    }));

    // Both onMessageEvent entries name an overloaded method. EventBus tells them apart by event
    // class, ApproachingDailyLimitEvent or ReachedDailyLimitEvent.
    putIndex(new SimpleSubscriberInfo(HomeActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onMessageEvent", ApproachingDailyLimitEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onMessageEvent", ReachedDailyLimitEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onGroupUpdateListEvent", GroupUpdateListEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onTabRedNoticeEvent", TabRedNoticeEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onConnectionStatusEvent", ConnectionStatusEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(GroupProfileMsgsEditActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onGroupEntryChatLogsAdded", GroupEntryChatLogsAdded.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(EvbetecH5ChatFragmentbk.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onThemeSetEvent", SetThemeEvent.class, ThreadMode.MAIN),
    }));

    putIndex(new SimpleSubscriberInfo(EvbetecH5ChatFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onThemeSetEvent", SetThemeEvent.class, ThreadMode.MAIN),
    }));

  }

  /**
   * There is no instance state, so every instance reads the same static map.
   */
  public AppSubscriberIndex() {}

  public AppSubscriberIndex(int i) {}

  public static void putIndex(SubscriberInfo info) {
    // A second entry for a class already in the map replaces the first rather than merging with
    // it, so all handlers of one class must be in a single SimpleSubscriberInfo.
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
  }

  /**
   * EventBus calls this for each class it inspects while registering a subscriber. Both branches
   * return the map lookup, so the result is the stored entry or null for an unlisted class.
   */
  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}

/*
 * Builds the /IMGroup/Find request for one group Id and defines Bean, the shape of the reply. Bean
 * exposes its nullable fields unchanged, and toGroupInfo converts them into a GroupInfo, replacing
 * each missing value with a default.
 */
package cn.evbetec.app.http.api;

import cn.evbetec.app.data.model.GroupInfo;

import com.hjq.http.config.IRequestApi;

import cn.evbetec.app.data.converter.ChatAddTypeConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import zw.signalr.enums.ChatAddType;

public final class IMGroup_Find implements IRequestApi {

    @Nullable
    private Integer Id;

    @Override
    @NotNull
    public String getApi() {
        return "/IMGroup/Find";
    }

    @NotNull
    public final IMGroup_Find setId(int id) {
        this.Id = Integer.valueOf(id);
        return this;
    }

    /**
     * Every field may be null, including the numeric ones, which is why they are boxed Integers
     * rather than ints.
     */
    public static final class Bean {

        @Nullable
        private String AddGroupType;
        @Nullable
        private Integer FilterType;
        @Nullable
        private String GroupName;
        @Nullable
        private String HeadUrl;
        @Nullable
        private Integer Id;
        @Nullable
        private Integer PlayerId;

        @Nullable
        public final String getAddGroupType() {
            return AddGroupType;
        }

        @Nullable
        public final Integer getFilterType() {
            return FilterType;
        }

        @Nullable
        public final String getGroupName() {
            return GroupName;
        }

        @Nullable
        public final String getHeadUrl() {
            return HeadUrl;
        }

        @Nullable
        public final Integer getId() {
            return Id;
        }

        @Nullable
        public final Integer getPlayerId() {
            return PlayerId;
        }

        @NotNull
        public final GroupInfo toGroupInfo() {
            // A missing group type falls back to the converted value of ChatAddType.Enable.
            String addGroupType = AddGroupType;
            if (addGroupType == null) {
                addGroupType = ChatAddTypeConverter.toValue(ChatAddType.Enable);
            }
            String groupName = GroupName;
            String headUrl = HeadUrl;

            // The ids default to 0 when absent, e.g. Id 5 with PlayerId null gives groupId 5 and
            // playerId 0.
            int groupId = 0;
            int playerId = 0;

            if (Id != null) {
                groupId = Id;
            }

            if (PlayerId != null) {
                playerId = PlayerId;
            }

            // A missing name or head URL becomes an empty string, so a Bean with only Id 5 set
            // yields GroupInfo(Enable's value, "", "", 5, 0).
            groupName = groupName == null ? "" : groupName;
            headUrl = headUrl == null ? "" : headUrl;
            return new GroupInfo(addGroupType, groupName, headUrl, groupId, playerId);
        }
    }
}

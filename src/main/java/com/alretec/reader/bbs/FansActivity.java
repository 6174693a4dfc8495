package com.alretec.reader.bbs;

/**
 * 粉丝列表 of the user in extra "bbs_query_info_passid".
 */
public class FansActivity extends FollowUserActivity {

    @Override
    protected boolean isFans() {
        return true;
    }
}

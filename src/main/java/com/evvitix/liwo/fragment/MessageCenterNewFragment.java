package com.evvitix.liwo.fragment;

/**
 * 消息中心（赞、评论、@我的、私信），MessageCenterNewActivity里用；和礼物圈的消息中心是同一个界面
 */
public class MessageCenterNewFragment extends TimeFlowMessageCenterFragment {
}

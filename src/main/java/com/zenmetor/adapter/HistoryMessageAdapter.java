package com.zenmetor.adapter;

/**
 * One-to-one chat history: own messages on the right, the peer's on the left, as the group chat
 * rows show them.
 */
public class HistoryMessageAdapter extends MUCHistoryMessageAdapter {
}

package com.pull.refresh.listener;

/**
 * States of the pull-down header.
 */
public interface ILoadingLayout {

    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }
}

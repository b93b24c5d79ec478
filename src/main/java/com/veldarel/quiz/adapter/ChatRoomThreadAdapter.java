package com.veldarel.quiz.adapter;

public class ChatRoomThreadAdapter {
    private static boolean loading;

    public static void setLoaded(boolean isLoading) {
        loading = isLoading;
    }
}

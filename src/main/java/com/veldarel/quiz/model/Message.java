/*
 * Mutable chat message built through setters; ChatRoomThreadAdapter needs its user, with an id, to
 * be set before the message is bound.
 */
package com.veldarel.quiz.model;

public class Message {
    private String id, message, createdAt;
    private User user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}

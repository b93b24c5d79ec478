/*
 * Immutable user record of id, name and email, fixed by the constructor; only id and name have
 * getters.
 */
package com.veldarel.quiz.model;

public class User {
    private final String id, name, email;

    public User(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

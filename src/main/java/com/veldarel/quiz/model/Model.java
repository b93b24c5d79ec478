/*
 * Immutable contest record whose twelve fields are all strings, set once in the constructor and
 * read through getters.
 */
package com.veldarel.quiz.model;

/**
 * A contest; type is "live", "upcoming" or "past".
 */
public class Model {
    private final String id, name, start_date, end_date, description, image, entry, top_users, points,
            date_created, participants, type;

    /**
     * All twelve parameters are strings, so callers must pass them in exactly this order; a swap
     * compiles without complaint.
     */
    public Model(String id, String name, String start_date, String end_date, String description, String image,
                 String entry, String top_users, String points, String date_created, String participants,
                 String type) {
        this.id = id;
        this.name = name;
        this.start_date = start_date;
        this.end_date = end_date;
        this.description = description;
        this.image = image;
        this.entry = entry;
        this.top_users = top_users;
        this.points = points;
        this.date_created = date_created;
        this.participants = participants;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getEntry() {
        return entry;
    }

    public String getPoints() {
        return points;
    }

    public String getParticipants() {
        return participants;
    }

    public String getType() {
        return type;
    }
}

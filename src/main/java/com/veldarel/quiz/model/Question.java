/*
 * Holds one quiz question as strings: its text, four option texts, the answer, an image reference
 * and two identifiers, all set once by the constructor.
 */
package com.veldarel.quiz.model;

public class Question {
    /**
     * Every field is final and a String, and nothing checks for null or empty values, so the
     * getters return just what the constructor was given.
     */
    private final String opA, opB, opC, opD, answer, question, id, typeId, image;

    public Question(String opA, String opB, String opC, String opD, String answer, String question, String id,
                    String typeId, String image) {
        this.opA = opA;
        this.opB = opB;
        this.opC = opC;
        this.opD = opD;
        this.answer = answer;
        this.question = question;
        this.id = id;
        this.typeId = typeId;
        this.image = image;
    }

    public String getOpA() {
        return opA;
    }

    public String getOpB() {
        return opB;
    }

    public String getOpC() {
        return opC;
    }

    public String getOpD() {
        return opD;
    }

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getImage() {
        return image;
    }
}

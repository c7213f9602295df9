// Stand-in for Brigadier's CommandSyntaxException (com.mojang.brigadier.exceptions), written for this project's calls.
package com.mojang.brigadier.exceptions;

/** A parse error at a cursor position of an input string. */
public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /**
     * Gives the message as a plain String, where Brigadier's getRawMessage returns a Message
     * object.
     */
    public String getRawMessage() {
        return rawMessage;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return rawMessage;
        }
        int start = Math.max(0, cursor - 10);
        return rawMessage + " at position " + cursor + ": " + (start > 0 ? "..." : "")
                + input.substring(start, Math.min(input.length(), cursor)) + "<--[HERE]";
    }
}

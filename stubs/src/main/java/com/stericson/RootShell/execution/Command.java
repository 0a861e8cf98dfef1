// Stands in for RootShell's Command (com.stericson.RootShell, not served by any registry here): a command line for a shell.
package com.stericson.RootShell.execution;

public class Command {

    private final int id;

    private final String[] command;

    public Command(int id, String... command) {
        this.id = id;
        this.command = command;
    }
}

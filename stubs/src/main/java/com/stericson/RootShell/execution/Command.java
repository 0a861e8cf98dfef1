// Stands in for RootShell's Command (com.stericson.RootShell, not served by any registry here): a command line for a shell.
package com.stericson.RootShell.execution;

public class Command {

    private final int id;

    private final String[] command;

    // Set by the shell that runs the command; no shell runs one here, so it stays unfinished.
    private boolean finished;

    private int exitCode = -1;

    public Command(int id, String... command) {
        this.id = id;
        this.command = command;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getExitCode() {
        return exitCode;
    }
}

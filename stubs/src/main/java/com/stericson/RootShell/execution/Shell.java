// Stands in for RootShell's Shell (com.stericson.RootShell, not served by any registry here); RootTools.getShell opens none, so no instance exists.
package com.stericson.RootShell.execution;

import java.io.IOException;

public class Shell {

    private Shell() {
    }

    public Command add(Command command) throws IOException {
        throw new IOException("No shell is available here");
    }
}

// Stands in for RootTools (com.stericson.RootTools, not served by any registry here); a root shell is the device's, so none is opened here.
package com.stericson.RootTools;

import com.stericson.RootShell.execution.Shell;

import java.io.IOException;

public class RootTools {

    public static Shell getShell(boolean root) throws IOException {
        throw new IOException("No " + (root ? "root " : "") + "shell is available here");
    }
}

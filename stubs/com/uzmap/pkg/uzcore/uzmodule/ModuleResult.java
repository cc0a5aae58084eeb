package com.uzmap.pkg.uzcore.uzmodule;

/**
 * Stand-in for the host's synchronous result: the value a jsmethod_*_sync call returns to the
 * page script.
 */
public class ModuleResult {

    private final String value;

    public ModuleResult(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

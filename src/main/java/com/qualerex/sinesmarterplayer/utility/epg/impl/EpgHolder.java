/*
 * Wraps one EPG instance that is supplied at construction.
 */
package com.qualerex.sinesmarterplayer.utility.epg.impl;

import com.qualerex.sinesmarterplayer.utility.epg.EPG;

public class EpgHolder {
    private EPG epg;

    public EpgHolder(EPG epg) {
        this.epg = epg;
    }
}

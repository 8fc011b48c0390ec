/*
 * Pairs the checked commands of a ready batch with the adapter-load outcome, a Boolean that may be
 * null.
 */
package com.tapsdk.tapad.group;

import java.util.ArrayList;

final class DecodeResult {
    final ArrayList<DecodedCommand> commands;
    final Boolean adapterLoadSucceeded;

    DecodeResult(ArrayList<DecodedCommand> commands, Boolean adapterLoadSucceeded) {
        this.commands = commands;
        this.adapterLoadSucceeded = adapterLoadSucceeded;
    }
}

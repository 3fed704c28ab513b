/*
 * Declares an empty class with no fields or methods.
 */
package com.qualerex.sinesmarterplayer.utility.epg.stub;

public class EpgStub{

}

// Stand-in for the IronSource LevelPlay SDK: the reward placement handed to callbacks.
package com.ironsource.mediationsdk.model;

public class Placement {
}

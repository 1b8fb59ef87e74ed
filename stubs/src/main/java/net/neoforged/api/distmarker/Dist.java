// Stand-in for NeoForge 1.21.1 (not served here): only the members the skilltree mod calls.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }

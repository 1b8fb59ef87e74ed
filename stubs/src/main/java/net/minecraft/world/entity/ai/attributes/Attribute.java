// Stand-in for Minecraft 1.21.1 (not served here): only the members the skilltree mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {}

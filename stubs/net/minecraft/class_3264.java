// Stand-in for Minecraft 1.20.1: class_3264 (ResourceType).
package net.minecraft;

public enum class_3264 { CLIENT_RESOURCES, field_14190 }

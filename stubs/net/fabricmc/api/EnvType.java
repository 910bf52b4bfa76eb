// Stand-in for Fabric Loader: EnvType.
package net.fabricmc.api;

public enum EnvType { CLIENT, SERVER }

package es.tortaria.creatininapp;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}

/*
 * Live wallpaper service. Each onCreateEngine call loads the bgm resource into the music field
 * before it builds a LiveEngine, whose constructor passes that player on.
 */
package com.synoria.wall.SeaDragonAquaMK4Free;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;

public class WallSeaDragonAquaMK4Free extends WallpaperService {

	MediaPlayer music;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {

		music = MediaPlayer.create(this, R.raw.bgm);
		return new LiveEngine(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Ensures modelDir exists, lists the files under the assets folder, and copies each one that is
 * absent from the directory. Files already present are kept as they are, even if they differ from
 * the asset.
 */
package cn.gardario.tts.offline;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import cn.gardario.asr.utils.AssetFileCopier;

/**
 * Makes sure the model directory exists and holds the engine's model files, copying those that
 * are missing from the assets folder tts/models.
 */
class ModelChecker {
	static final String ASSET_DIR = "tts/models";

	public boolean prepareModels(Context context, String modelDir) {
		File dir = new File(modelDir);
		// An existing directory is used as is; otherwise it is created along with its parents, and
		// failure to create it ends the check.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			TtsLogger.log(TtsEngine.LOG_TAG, "cannot create " + modelDir);
			return false;
		}
		String[] names;
		try {
			names = context.getAssets().list(ASSET_DIR);
		} catch (IOException e) {
			return false;
		}
		for (String name : names) {
			File model = new File(dir, name);
			if (!model.exists() && !AssetFileCopier.copyAssetIfNeeded(context, ASSET_DIR + "/" + name,
					model.getPath(), null)) {
				// The first failed copy stops the loop, and files copied before it stay in place.
				return false;
			}
		}
		return true;
	}
}

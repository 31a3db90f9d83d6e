/* Stand-in for androidx.core's FileProvider: a file in the files folder (xl_file_paths.xml's one root, "files") gets its content:// address; others are refused. */
package androidx.core.content;

import android.net.Uri;

import java.io.File;

public class FileProvider {
	public static Uri getUriForFile(android.content.Context context, String authority, File file) {
		String root = context.getFilesDir().getAbsolutePath() + "/";
		String path = file.getAbsolutePath();
		if (!path.startsWith(root)) throw new IllegalArgumentException("Failed to find configured root that contains " + path);
		return new Uri.Builder().scheme("content").authority(authority).appendPath("files").appendEncodedPath(Uri.encode(path.substring(root.length()), "/")).build();
	}
}

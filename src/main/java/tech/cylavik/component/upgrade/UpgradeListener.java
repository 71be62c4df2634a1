/*
 * Receives an upgrade check's outcome, with parsed info when available.
 */
package tech.cylavik.component.upgrade;

import android.content.Context;

public interface UpgradeListener {
	public void onUpgradeResult(Context context, boolean needUpgrade, UpgradeInfo upgradeInfo);
}

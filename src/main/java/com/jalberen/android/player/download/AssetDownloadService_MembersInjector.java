/*
 * Sets the download manager field of a download service. injectMembers takes a manager from its
 * provider and hands it to the static method, which assigns the field directly. That only works
 * while the field stays visible to this package.
 */
package com.jalberen.android.player.download;

import com.google.android.exoplayer2.offline.DownloadManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssetDownloadService_MembersInjector implements MembersInjector<AssetDownloadService> {
  private final Provider<DownloadManager> assetDownloadManagerProvider;

  public AssetDownloadService_MembersInjector(Provider<DownloadManager> assetDownloadManagerProvider) {
    this.assetDownloadManagerProvider = assetDownloadManagerProvider;
  }

  public static MembersInjector<AssetDownloadService> create(Provider<DownloadManager> assetDownloadManagerProvider) {
    return new AssetDownloadService_MembersInjector(assetDownloadManagerProvider);
  }

  @Override
  public void injectMembers(AssetDownloadService instance) {
    injectAssetDownloadManager(instance, assetDownloadManagerProvider.get());
  }

  public static void injectAssetDownloadManager(AssetDownloadService instance,
      DownloadManager assetDownloadManager) {
    // Any earlier value is overwritten.
    instance.assetDownloadManager = assetDownloadManager;
  }
}

package app.ui;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * Accepts a file only when the encoder reports it has written the data to it with the given data and options.
 */
class DataFileFilter<DataType> implements DiskCache.Writer {
  private final Options options;
  private final Encoder<DataType> decoder;
  private final DataType data;

  DataFileFilter(Encoder<DataType> decoder, DataType data, Options options) {
    this.decoder = decoder;
    this.data = data;
    this.options = options;
  }

  @Override
  public boolean write(File pathname) {
    return decoder.encode(data, pathname, options);
  }
}

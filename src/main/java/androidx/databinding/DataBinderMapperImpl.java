package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name (the one the data binding compiler generates): it hands
 * on to the app's mapper, which adds the base adapters' mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.draviren.software.obs_complain.DataBinderMapperImpl());
  }
}

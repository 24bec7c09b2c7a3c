package androidx.databinding;

/**
 * The mapper that the data-binding runtime (DataBindingUtil) creates by this name; a Gradle build
 * generates it. It hands every layout to the app's own mapper, which lists the library, community
 * and payment SDK mappers as its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.galridex.learn.reader.DataBinderMapperImpl());
    }
}

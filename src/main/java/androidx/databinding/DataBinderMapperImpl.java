package androidx.databinding;

/**
 * The mapper that the data-binding runtime (DataBindingUtil) creates by this name; a Gradle build
 * generates it. It hands every layout to the app's own mapper, which lists the community and
 * library mappers as its dependencies. The app's mapper is found by name when a layout is first
 * looked up, so a build that leaves it out still starts, with no data-binding layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.ui.binding.HomeBinderMapper());
        addMapper(new app.ui.binding.QuizBinderMapper());
        addMapper(new app.ui.binding.CheckoutBinderMapper());
        addMapper(new app.ui.binding.LiveBinderMapper());
        addMapper(new app.ui.binding.ProfileFieldBinderMapper());
        addMapper(new com.community.DataBinderMapperImpl());
        addMapper("com.galridex.learn.reader");
    }
}

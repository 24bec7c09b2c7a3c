// Stands in for the class the data-binding compiler generates into every app
// (androidx.databinding.DataBinderMapperImpl), which DataBindingUtil loads on first use. It knows no
// layouts of its own: the sign-in screens' bindings (SignupFormBinding, RegistrationFormBinding)
// are built directly by their inflate methods.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
    }
}

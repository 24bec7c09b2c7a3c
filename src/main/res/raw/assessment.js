/*
 * Question page script. A tap on an option (div.option with data-id) selects it - one option for
 * radio questions, any number for checkbox ones - and reports the chosen option ids to the app as
 * a JSON array: TestJsInterface.updateUserSelectedOptions(position, questionId, type, response).
 * Text answers (numerical, fill in the blank) are reported as a one-element array.
 */
(function () {
  function question() { return document.getElementById('question_text'); }

  function report(ids) {
    var q = question();
    if (!q || !window.TestJsInterface) return;
    TestJsInterface.updateUserSelectedOptions(q.getAttribute('data-number') || '0',
      q.getAttribute('data-id') || '', q.getAttribute('data-type') || '', JSON.stringify(ids));
  }

  function chosen() {
    var ids = [];
    var options = document.querySelectorAll('#option_text .option');
    for (var i = 0; i < options.length; i++) {
      var input = options[i].querySelector('input');
      if (input && input.checked) ids.push(options[i].getAttribute('data-id'));
    }
    return ids;
  }

  document.addEventListener('click', function (e) {
    var option = e.target.closest ? e.target.closest('#option_text .option') : null;
    if (!option) return;
    var input = option.querySelector('input');
    if (!input || input.disabled) return;
    if (e.target !== input) {
      input.checked = input.type === 'radio' ? true : !input.checked;
    }
    if (input.type === 'radio') {
      var radios = document.querySelectorAll('#option_text input[type=radio]');
      for (var i = 0; i < radios.length; i++) if (radios[i] !== input) radios[i].checked = false;
    }
    report(chosen());
  });

  document.addEventListener('change', function (e) {
    var t = e.target;
    if (t && t.tagName === 'INPUT' && (t.type === 'text' || t.type === 'number')) {
      report(t.value.length > 0 ? [t.value] : []);
    }
  });
})();

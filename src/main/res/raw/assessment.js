/* Assessment page script: the question page calls these to report the chosen options to the app. */
function selectedOptions() {
  var out = [];
  var inputs = document.querySelectorAll("input:checked");
  for (var i = 0; i < inputs.length; i++) out.push(inputs[i].value);
  return out;
}

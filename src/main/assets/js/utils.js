// Functions the question markup calls from its onclick and oninput attributes.
function reportbug(id) {
  testPageJSInterface.reportBug(String(id).trim());
}

function openyoutubeurl(url) {
  testPageJSInterface.openYouTube(url);
}

// Numeric answers only: digits, one leading minus and one decimal point.
function onlynumbers(el) {
  var v = el.value.replace(/[^0-9.\-]/g, '').replace(/(?!^)-/g, '');
  var dot = v.indexOf('.');
  if (dot >= 0) v = v.slice(0, dot + 1) + v.slice(dot + 1).replace(/\./g, '');
  if (v !== el.value) el.value = v;
}

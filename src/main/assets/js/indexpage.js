// Called by the app when a test of this index saved its progress.
function updateProgressBar(percent, file, language, type) {
  var el = document.getElementById('progress-' + file + '-' + language + '-' + type);
  if (el) el.textContent = percent + '%';
}

// Learn test: Validate marks a question right or wrong and shows its solution.
validateState = (answerstats && answerstats.validate) || {};

function validateQuestion(q) {
  var answers = answersOf(q);
  if (!answers.length) return;
  var right = isCorrect(q, answers);
  validateState[q.getAttribute('question-seq')] = right;
  q.querySelectorAll('.ios-right').forEach(function (e) { e.classList.toggle('hidden', !right); });
  q.querySelectorAll('.ios-wrong').forEach(function (e) { e.classList.toggle('hidden', right); });
  q.querySelectorAll('.solution, .correctanswer').forEach(function (e) { e.classList.remove('hidden'); });
  var correct = (q.getAttribute('correct') || '').split(',');
  q.querySelectorAll('.answerchoices input').forEach(function (input) {
    var key = input.getAttribute('data-type') === 'TR' ? input.getAttribute('index') + '~' + input.value : input.value;
    if (input.type !== 'text' && correct.indexOf(key) >= 0) input.parentNode.classList.add('correctchoice');
  });
}

document.addEventListener('DOMContentLoaded', function () {
  questions().forEach(function (q) {
    var button = q.querySelector('.validate');
    if (button) button.addEventListener('click', function () { validateQuestion(q); });
  });
});

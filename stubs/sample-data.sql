-- Stand-in for the site's content system that fills the catalogue: sample rows in its formats.
INSERT INTO dle_category (id, name) VALUES
  (1, 'Фильмы'), (2, 'Сериалы'),
  (10, 'Драма'), (11, 'Комедия'), (12, 'Фантастика'), (13, 'Боевик');

INSERT INTO version VALUES (13, 'https://media.example/vdtk/atv.apk');

INSERT INTO dle_post (id, date, short_story, full_story, xfields, title, descr, keywords, category) VALUES
(1, '2020-01-10 12:00:00',
 '<img src="http://media.example/uploads/posts/star.jpg" alt=""><a href="http://media.example/">Звёздный путь домой</a>',
 '<p>Экипаж корабля <b>ищет</b> дорогу домой.</p>',
 'year|2019||data-title="Фильм" data-name="Звёздный путь домой" http://media.example/video/star.mp4||kp|1001||quality|1080',
 'Звёздный путь домой', 'Экипаж ищет дорогу домой', '', '1,12,10'),
(2, '2020-03-05 12:00:00',
 '<img src="http://media.example/uploads/posts/neighbours.jpg" alt=""><a href="http://media.example/">Весёлые соседи</a>',
 '<p>Соседи устраивают праздник.</p>',
 'year|2020||data-title="Фильм" data-name="Весёлые соседи" http://media.example/video/neighbours.mp4||kp|1002||quality|720',
 'Весёлые соседи', 'Соседи устраивают праздник', '', '1,11'),
(3, '2020-06-01 12:00:00',
 '<img src="http://media.example/uploads/posts/frontier.jpg" alt=""><a href="http://media.example/">Последний рубеж</a>',
 '<p>Отряд держит оборону.</p>',
 'year|2018||data-title="Фильм" data-name="Последний рубеж" http://media.example/video/frontier.mp4||kp|1003||quality|720',
 'Последний рубеж', 'Отряд держит оборону', '', '1,13'),
(4, '2021-02-01 12:00:00',
 '<img src="http://media.example/uploads/posts/city.jpg" alt=""><a href="http://media.example/">Тайны города</a>',
 '<p>Следователь раскрывает <i>тайны</i> старого города.</p>',
 'year|2021||data-title="1 серия" data-name="Тайны города" http://media.example/video/city-1.mp4 data-title="2 серия" data-name="Тайны города" http://media.example/video/city-2.mp4 data-title="3 серия" data-name="Тайны города" http://media.example/video/city-3.mp4||kp|1004||quality|720',
 'Тайны города', 'Следователь раскрывает тайны', '', '2,10,13'),
(5, '2019-11-01 12:00:00',
 '<img src="http://media.example/uploads/posts/sea.jpg" alt=""><a href="http://media.example/">Дом у моря</a>',
 '<p>Анонс: серии скоро появятся.</p>',
 'year|2021||data-title="1 серия" data-name="Дом у моря" data-title="2 серия" data-name="Дом у моря"||kp|1005',
 'Дом у моря', 'Анонс сериала', '', '2,11');

INSERT INTO dle_news_collections (id, date, name, descr, num_elem, poster, news_ids) VALUES
(1, '2021-01-01 12:00:00', 'Лучшие фильмы', '', 2, 'best.jpg', '3,1'),
(2, '2020-05-01 12:00:00', 'Для всей семьи', '', 2, 'family.jpg', '2,4');

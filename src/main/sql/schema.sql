-- Catalogue tables as the app reads them (columns by number: see the readers in MainFragment and
-- SynchronizeChanel).
CREATE TABLE dle_category (
  id INT NOT NULL PRIMARY KEY,
  parentid INT NOT NULL DEFAULT 0,
  posi INT NOT NULL DEFAULT 1,
  name VARCHAR(200) NOT NULL
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE version (
  version INT NOT NULL,
  url VARCHAR(255) NOT NULL
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dle_post (
  id INT NOT NULL PRIMARY KEY,
  autor VARCHAR(40) NOT NULL DEFAULT '',
  date DATETIME NOT NULL,
  short_story TEXT NOT NULL,
  full_story TEXT NOT NULL,
  xfields TEXT NOT NULL,
  title VARCHAR(255) NOT NULL,
  descr VARCHAR(300) NOT NULL DEFAULT '',
  keywords TEXT NOT NULL,
  category VARCHAR(190) NOT NULL
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE dle_news_collections (
  id INT NOT NULL PRIMARY KEY,
  date DATETIME NOT NULL,
  name VARCHAR(255) NOT NULL,
  alt_name VARCHAR(255) NOT NULL DEFAULT '',
  descr TEXT NOT NULL,
  num_elem INT NOT NULL,
  approve TINYINT NOT NULL DEFAULT 1,
  author VARCHAR(40) NOT NULL DEFAULT '',
  poster VARCHAR(255) NOT NULL,
  news_ids TEXT NOT NULL
) DEFAULT CHARSET=utf8mb4;
